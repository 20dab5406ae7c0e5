/*
 * Plays a video file full screen on a SurfaceView and keeps playback in step with the activity
 * lifecycle and with phone calls. init creates the MediaPlayer and registers a surface callback
 * that starts playback once the surface exists. Listening then attaches the prepared and
 * completion listeners to that player, so init must run first. onStop records whether the player
 * was playing and saves its position, and onStart resumes only from that recorded state. A
 * PhoneStateListener drives the same onStop/onStart pair on ringing and idle, and a screen-dim
 * wake lock is held from onResume to onPause.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;

import java.io.File;

public class AnimationActivity extends MyBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private RelativeLayout relativeLayout;
	private ImageView amback;
	private Button play;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SeekBar seekbar;
	/**
	 * Duration in milliseconds of the clip last loaded by play. It is static, so every instance of
	 * this screen shares it.
	 */
	protected static long allTime;
	protected TextView time_left, time_right;
	protected static Handler handler = new Handler();
	private boolean surfaceViewplay = false;
	private boolean display = false;
	private WebView view;
	/**
	 * Position in milliseconds saved by onStop when it pauses a playing clip. onStart treats 0 as
	 * nothing saved.
	 */
	private int currentposition = 0;
	/**
	 * Set by onStop and read by onStart: 1 means the player was playing, 2 means it was present
	 * but not playing, and 3 means there was no player.
	 */
	private int recordAction = 0;
	PowerManager pm;
	PowerManager.WakeLock mWakeLock;
	private MyPhoneStateListener phoneListener;

	/**
	 * Copies the player position to the seek bar every 100 ms and reposts itself until mediaPlayer
	 * is null. Each setProgress reaches onProgressChanged with fromUser false, so it refreshes the
	 * elapsed label without seeking.
	 */
	protected Runnable updateThread = new Runnable() {
		public void run() {
			/* 获取播放进度 */
			if (mediaPlayer != null) {
				seekbar.setProgress(mediaPlayer.getCurrentPosition());
				handler.postDelayed(updateThread, 100);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_animotion);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		init();
		Listening();
		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		 mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,  
		    	      "My Tag");
		//监听电话
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneStateListener();
		// Only call-state changes reach the listener.
		tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * activity在后台进行处理
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// ==========================================电话监听
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			recordAction = 1;
			mediaPlayer.pause();// 暂停
			currentposition = mediaPlayer.getCurrentPosition();
			}else if(mediaPlayer != null&& !mediaPlayer.isPlaying()){
				recordAction = 2;
			}else{
				recordAction = 3;
		}
	}

	/**
	 * 界面关闭监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}// 播放结束
		mediaPlayer.release();// 释放
		mediaPlayer = null;
		// The phone listener would otherwise keep the closed screen and go on calling into it.
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		AnimationActivity.this.finish();

	}

	/**
	 * activity后台进入到前台
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A clip paused at exactly 0 ms is not resumed. State 2 deliberately does nothing, so a
		// clip the user paused stays paused.
		if (mediaPlayer != null && recordAction  == 1 && currentposition != 0) {
			mediaPlayer.seekTo(currentposition);
			mediaPlayer.start();
		} else if (mediaPlayer != null && recordAction  == 2 && currentposition != 0) {}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();
	}
	
	private void init() {
		mediaPlayer = new MediaPlayer();
		surfaceView = (SurfaceView) findViewById(R.id.animation_surfaceView);
		seekbar = (SeekBar) findViewById(R.id.animation_seekbar);
		amback = (ImageView) findViewById(R.id.animation_back);
		relativeLayout = (RelativeLayout) findViewById(R.id.animation_relativeLayout);
		play = (Button) findViewById(R.id.animation_button);
		time_left = (TextView) findViewById(R.id.animation_time_tv1);
		time_right = (TextView) findViewById(R.id.animation_time_tv2);
		view = (WebView) findViewById(R.id.animation_webView);

		play.setOnClickListener(this);
		amback.setOnClickListener(this);
		// The seek bar stays disabled until the prepared listener in Listening enables it.
		seekbar.setEnabled(false); // 不能进度控制
		seekbar.setOnSeekBarChangeListener(this);

		surfaceView.setOnClickListener(this);
		surfaceView.getHolder().setKeepScreenOn(true);
		// The player can only draw once the surface exists, so playback starts here rather than in
		// onCreate. Each surfaceCreated call restarts the clip from the beginning through immePlay
		// and play's reset.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mediaPlayer.setDisplay(holder);
				immePlay();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the video shows or hides the control bar and back button; surfaceViewplay
		// records whether they are shown.
		case R.id.animation_surfaceView:
			if (surfaceViewplay) {
				relativeLayout.setVisibility(View.GONE);
				amback.setVisibility(View.GONE);
				surfaceViewplay = false;
			} else {
				relativeLayout.setVisibility(View.VISIBLE);
				amback.setVisibility(View.VISIBLE);
				surfaceViewplay = true;
			}
			break;
		case R.id.animation_back:
			AnimationActivity.this.finish();
			break;
		case R.id.animation_button:

			// The first press loads and starts the file, and later presses toggle between pause
			// and resume. Every path sets display to true, so the load branch runs at most once.
			if (!display) {
				relativeLayout.setVisibility(View.GONE);
				amback.setVisibility(View.GONE);
				play(file);
				display = true;
				play.setBackgroundResource(R.drawable.animation_play);
			} else {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					position = mediaPlayer.getCurrentPosition();
					play.setBackgroundResource(R.drawable.animation_play);
					display = true;
				} else {
					mediaPlayer.start();
					play.setBackgroundResource(R.drawable.animation_play_press);
					display = true;
				}

			}

			break;

		default:
			break;
		}
	}

	/** 界面显示前直接播放 */
	public void immePlay() {
		relativeLayout.setVisibility(View.GONE);
		amback.setVisibility(View.GONE);
		play(file);
		display = true;
		relativeLayout.setVisibility(View.GONE);
	}

	private void play(File file) {
		// A missing file leaves the player not playing and the time label unchanged; a file that
		// cannot be loaded does the same with a message.
		if (file.exists()) {
			try {
				// reset returns the player to an idle state, so the same player can load again
				// after an earlier clip or error. prepare blocks until the file is ready, so
				// getDuration is valid right after start.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.setDisplay(surfaceView.getHolder()); // 设置画布显示
				mediaPlayer.prepare();
				mediaPlayer.start();
				allTime = mediaPlayer.getDuration();
				time_right.setText(toTime(allTime));
			} catch (Exception e) {
				Log.e("AnimationActivity", "cannot play " + file, e);
				Toast.makeText(this, getResources().getString(R.string.file_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Both user drags and updateThread's setProgress calls arrive here. Only drags seek the
	 * player, while both update the elapsed-time label.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// 拖动缓动条
		if (fromUser) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(progress);
			}
		}
		time_left.setText(toTime(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void Listening() {
		// 监听预装载事件
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaplayer) {
				// The seek bar's range is set to the duration in milliseconds, so a progress value
				// is directly a player position. Polling starts and dragging is allowed from this
				// point.
				seekbar.setMax(mediaPlayer.getDuration());
				handler.post(updateThread);
				seekbar.setEnabled(true);
			}
		});
		// 监听播放完毕事件
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// When the clip ends, the total-time label is cleared to zero and the screen closes.
			public void onCompletion(MediaPlayer mediaplayer) {
				time_right.setText(toTime(0L));
				AnimationActivity.this.finish();
			}
		});
		
	}
	/**
	 * 电话监听
	 */
	class MyPhoneStateListener extends PhoneStateListener {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
		    	  switch (state) {
		    	  case TelephonyManager.CALL_STATE_IDLE:
		    		  Log.i("phone", "电话空闲");
		    		  // Idle resumes through onStart and ringing pauses through onStop. Off-hook
		    		  // keeps whatever state ringing left. Idle resumes only a screen in the
		    		  // foreground (the wake lock is held from onResume to onPause); one in the
		    		  // background resumes in its own onStart.
		    		  if (mWakeLock.isHeld())
		    			  AnimationActivity.this.onStart();
		    		  break;
		    	  case TelephonyManager.CALL_STATE_RINGING:
		    		  Log.i("phone", "有来电");
		    		  // Ringing calls onStop directly to save the position and pause, even though
		    		  // the activity itself is not stopping.
		    		  AnimationActivity.this.onStop();
		    		  break;
		    	  case TelephonyManager.CALL_STATE_OFFHOOK:
		    		  Log.i("phone", "通话中");
		    		break;
		    	 }
			}
	}
}
