// Stand-in for the video service's player SDK: the player view, a plain playback state machine (it decodes nothing) that drives the project's PlayerControllor.
package com.youku.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.youku.player.VideoDefinition;
import com.youku.player.module.VideoInfo;
import com.youku.player.ui.interf.IAdInfoCallback;
import com.youku.player.ui.interf.IPlayerInfoCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YoukuPlayerView extends YoukuRelativeLayout {
	/** Length of a video whose caller gives none: nothing is decoded, so there is no real length to read; 10 minutes. */
	public static final int DEFAULT_DURATION = 10 * 60 * 1000;
	/** Reported through onError when a play call has no video id. */
	public static final int ERROR_NO_VID = 1001;

	public interface OnControllerClickListener {
		void onSizeClick();

		void onProgressSeeked(int progress);

		boolean onPlayPauseClick();
	}

	private interface Report {
		void to(IPlayerInfoCallback callback);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlayerControllor controller;
	private OnControllerClickListener onControllerClickListener;
	private IPlayerInfoCallback playerInfoCallback;
	private IAdInfoCallback adInfoCallback;
	private VideoDefinition definition = VideoDefinition.VIDEO_STANDARD;
	private String vid;
	private String password;
	private int duration;
	private int position;
	private int request;
	private boolean prepared;
	private boolean playing;
	private boolean pausedByHost;
	private boolean fullScreen;

	public YoukuPlayerView(Context context) {
		super(context);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void initialize() {
		if (controller != null)
			return;
		controller = new PlayerControllor(getContext());
		addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Without a listener the button reports the current state, so its icon stays as it is.
		controller.setOnPlayPauseButtonClickListener(() -> onControllerClickListener != null ? onControllerClickListener.onPlayPauseClick() : playing);
		controller.setOnFullScreenButtonClickLisener(() -> {
			if (onControllerClickListener != null)
				onControllerClickListener.onSizeClick();
		});
		controller.setOnSeekBarChanageListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (onControllerClickListener != null)
					onControllerClickListener.onProgressSeeked(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	public void setOnControllerClickListener(OnControllerClickListener listener) {
		onControllerClickListener = listener;
	}

	public void setPlayerInfoCallback(IPlayerInfoCallback callback) {
		playerInfoCallback = callback;
	}

	public void setAdInfoCallback(IAdInfoCallback callback) {
		adInfoCallback = callback;
	}

	public void playYoukuVideo(String vid) {
		open(vid, null, DEFAULT_DURATION);
	}

	public void playYoukuVideoWithPassword(String vid, String password) {
		open(vid, password, DEFAULT_DURATION);
	}

	public void playCloudVideo(String vid) {
		open(vid, null, DEFAULT_DURATION);
	}

	public void playCloudVideoWithPassword(String vid, String password) {
		open(vid, password, DEFAULT_DURATION);
	}

	public void playTudouVideo(String vid) {
		open(vid, null, DEFAULT_DURATION);
	}

	public void playTudouVideoWithPassword(String vid, String password) {
		open(vid, password, DEFAULT_DURATION);
	}

	public void playLocalVideo(String vid, String url, String title, int totalSec, int arg4, int arg5) {
		open(vid, null, totalSec > 0 ? totalSec * 1000 : DEFAULT_DURATION);
	}

	private void open(String vid, String password, int duration) {
		this.vid = vid;
		this.password = password;
		this.duration = duration;
		position = 0;
		load();
	}

	/**
	 * Starts the kept video from the kept position on the main looper; a later open, stop or
	 * release drops a start still pending.
	 */
	private void load() {
		final int req = ++request;
		prepared = false;
		playing = false;
		handler.post(() -> {
			if (req != request)
				return;
			if (TextUtils.isEmpty(vid)) {
				controller.onError();
				if (playerInfoCallback != null)
					playerInfoCallback.onError(ERROR_NO_VID, new PlayerErrorInfo("no video id", null));
				return;
			}
			prepared = true;
			controller.hideErrorView();
			controller.setTotalTime(duration);
			controller.setCurrentPosition(position);
			if (playerInfoCallback != null) {
				playerInfoCallback.onVideoInfoGetted(true, new VideoInfo());
				playerInfoCallback.onPrepared();
				playerInfoCallback.onRealVideoStart();
			}
			if (req != request)
				return;
			setPlaying(true);
			controller.hideLoadingView();
			if (playerInfoCallback != null)
				playerInfoCallback.onLoaded();
		});
	}

	private void report(Report report) {
		handler.post(() -> {
			if (playerInfoCallback != null)
				report.to(playerInfoCallback);
		});
	}

	private void setPlaying(boolean on) {
		playing = on;
		controller.updatePlayPauseButtonState(on);
	}

	/** After stop or release the kept video is started again. */
	public void play() {
		if (prepared)
			setPlaying(true);
		else if (!TextUtils.isEmpty(vid))
			load();
	}

	public void pause() {
		setPlaying(false);
	}

	public void stop() {
		release();
		position = 0;
		controller.setCurrentPosition(0);
	}

	public void release() {
		request++;
		prepared = false;
		setPlaying(false);
	}

	/** Seeking to the end completes the video. */
	public void seekTo(int ms) {
		position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
		controller.setCurrentPosition(position);
		if (!prepared)
			return;
		final boolean end = position == duration;
		if (end)
			setPlaying(false);
		report(c -> {
			c.onSeekComplete();
			if (end)
				c.onComplete();
		});
	}

	/**
	 * In this stub the position moves only on seek, stop or a new video and never advances while
	 * playing, whereas a real player's current position grows as the video plays.
	 */
	public int getCurrentPosition() {
		return position;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPreferVideoDefinition(VideoDefinition d) {
		definition = d;
	}

	public List<VideoDefinition> getSupportVideoDefinitions() {
		return new ArrayList<VideoDefinition>(Arrays.asList(VideoDefinition.VIDEO_STANDARD, VideoDefinition.VIDEO_HD));
	}

	public void changeVideoDefinition(VideoDefinition d) {
		definition = d;
		report(c -> c.onVideoDefinitionChanged());
	}

	public void onLoading() {
		controller.showLoadingView();
		report(c -> c.onLoading());
	}

	public void switchControllerView() {
		if (controller.isControllViewShowing())
			controller.hideControlView();
		else
			controller.showControlView();
	}

	/** No ads are played. */
	public boolean isAdShowing() {
		return false;
	}

	public void showAdvDetail() {
	}

	public void onNotifySmallScreen() {
		fullScreen = false;
	}

	public void onNotifyFullScreen() {
		fullScreen = true;
	}

	/** Resumes only what onPause paused. */
	public void onResume() {
		if (pausedByHost) {
			pausedByHost = false;
			play();
		}
	}

	public void onPause() {
		if (playing) {
			pause();
			pausedByHost = true;
		}
	}

	public void onDestroy() {
		release();
	}
}
