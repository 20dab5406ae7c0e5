/*
 * Playback screen that reads a video id, platform, optional password and local-file data from the
 * launching intent. It sets up the player view with click, controller, player-info and ad
 * callbacks, and sizes it for the current display. For any platform except "cloud" it starts
 * playback at once through goPlay; for "cloud" it shows a control panel whose info button starts
 * loading instead. Three flags shared between the callbacks and the buttons drive the controls.
 * isGetInfoSuccess, set when video info arrives, gates play, pause and current time.
 * isRealVideoStart, set when the main video starts, gates seeking and toggling the controller.
 * videoComplete, set on completion, makes the next seek reload the video before playing.
 */
package com.zalrabex.kids.mode_new.tecno.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrabex.kids.mode_new.tecno.R;
import com.youku.player.VideoDefinition;
import com.youku.player.base.PlayerErrorInfo;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoInfo;
import com.youku.player.ui.interf.IAdInfoCallback;
import com.youku.player.ui.interf.IPlayerInfoCallback;

import java.util.ArrayList;
import java.util.List;

public class YKPlayerActivity extends YKBaseActivity{

	
	/**
	 * 当想视频是否正片flag
	 */
	private boolean isRealVideoStart = false;
	private Button btn_standard;
	private Button btn_high;
	private Button btn_super;
	private Button btn_chongxin;
	private View demoController;
	private Button demoControllerGetInfo;
	private Button demoControllerPlay;
	private Button demoControllerPause;
	private Button demoControllerSize;
	private TextView demoControllerCurrentTime;
	private Button demoControllerCurrent;
	private SeekBar demoControllerSeek;
	/**
	 * Order matters: views must exist before initView, and the intent must be read before
	 * findDemoController and goPlay, which both call equals on platform. The intent must therefore
	 * carry a "platform" extra.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		initView();
		
		getIntentData(getIntent());
		// Assigned straight after the intent is read and before any resize or play call, since the
		// base class's onResume, onPause, onDestroy and updateViewSize all dereference it.
		mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);
		mYoukuPlayerView.initialize();
		
		/* 设置分辨率 */
		mYoukuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
		// listener is a field initializer, so it is already set here even though it is declared
		// further down; initView at the top of onCreate relies on the same.
		mYoukuPlayerView.setOnClickListener(listener);
		mYoukuPlayerView.setOnControllerClickListener(onControllerClickListener);
		mYoukuPlayerView.setPlayerInfoCallback(playerInfoCallback);
		mYoukuPlayerView.setAdInfoCallback(adInfoCallback);

		
		/* 根据屏幕方向设置播放器大小 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);
		// Same rule as the base class: wider than tall means full screen, and updateViewSize also
		// sets isFullScreen to match.
		if (metrics.widthPixels > metrics.heightPixels)
		{
			// 横屏，显示全屏
			updateViewSize(Configuration.ORIENTATION_LANDSCAPE);
		}
		else
		{
			// 竖屏，显示小屏
			updateViewSize(Configuration.ORIENTATION_PORTRAIT);
		}

		// 控制面板
		findDemoController();

		// demo 默认开始播放
		if(!platform.equals("cloud")){
			// goPlay handles "cloud", "youku" and "tudou"; any other platform value only shows the
			// loading background.
			goPlay();
		}
		
	}
	private void findDemoController()
	{
		demoController = findViewById(R.id.demoController);
		demoControllerGetInfo = (Button)findViewById(R.id.prepareInfo);
		demoControllerPlay = (Button)findViewById(R.id.play);
		demoControllerPause = (Button)findViewById(R.id.pause);
		demoControllerCurrent = (Button) findViewById(R.id.current);
		demoControllerSize = (Button)findViewById(R.id.size);
		
		demoControllerCurrentTime = (TextView)findViewById(R.id.current_time);
		demoControllerSeek = (SeekBar) findViewById(R.id.seekbar);
		// The panel is visible only for "cloud", the one case where playback is not started
		// automatically.
		if(platform.equals("cloud")){
			demoController.setVisibility(View.VISIBLE);
		}else{
			demoController.setVisibility(View.GONE);
		}
		demoControllerGetInfo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Local files are played with the id, path, title and total seconds from the
				// intent; otherwise the cloud video is requested without a password, unlike
				// goPlay.
				if(islocal){
					mYoukuPlayerView.playLocalVideo(vid, localurl,title,totalSec,0,0);
					
				}else{
					
					mYoukuPlayerView.playCloudVideo(vid);
				}
			}
		});
		demoControllerPlay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Until onVideoInfoGetted reports success, play, pause and current-time requests
				// only show a toast.
				if(!isGetInfoSuccess){
					Toast.makeText(YKPlayerActivity.this, "请先获取到视频信息！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(!mYoukuPlayerView.isPlaying()){
					mYoukuPlayerView.play();
				}
			}
		});
		demoControllerPause.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!isGetInfoSuccess){
					Toast.makeText(YKPlayerActivity.this, "请先获取到视频信息！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(mYoukuPlayerView.isPlaying()){
					mYoukuPlayerView.pause();
				}
			}
		});
		demoControllerSize.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(isFullScreen){
					goSmall();
				}else{
					goFullScreen();
				}
			}
		});
		demoControllerCurrent.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!isGetInfoSuccess){
					Toast.makeText(YKPlayerActivity.this, "请先获取到视频信息！", Toast.LENGTH_SHORT).show();
					return ;
				}
				// getFormatTime reads the position as milliseconds, e.g. 75000 shows as 01:15.
				demoControllerCurrentTime.setText(getFormatTime(mYoukuPlayerView.getCurrentPosition()));
			}
		});
		demoControllerSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekbar)
			{
				// Seeking is refused until onRealVideoStart, so the bar cannot be dragged while
				// only an ad is playing; the bar's max is set to the duration once info arrives.
				if(isRealVideoStart){
					mYoukuPlayerView.seekTo(seekbar.getProgress());
				}else{
					Toast.makeText(YKPlayerActivity.this, "正片没有播放，不能拖动~", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				
			}
		});
	}
	/**
	 * 播放器控制面板回调,用于控制视频的大小、进度和播放暂停
	 */
	private YoukuPlayerView.OnControllerClickListener onControllerClickListener = new YoukuPlayerView.OnControllerClickListener()
	{

		@Override
		public void onSizeClick()
		{
			if (isFullScreen)
			{// 全屏的时候显示小屏
				goSmall();
			}
			else
			{// 小屏的时候显示全屏
				goFullScreen();
			}

		}

		@Override
		public void onProgressSeeked(int progress)
		{
			// onComplete released the player, so a seek after completion reloads the video: show
			// loading, seek, play, then clear the flag so later seeks only seek.
			if (videoComplete)
			{ // 播放完成后重新拖动滚动条时，先加载此视频再播放
				mYoukuPlayerView.onLoading();
				mYoukuPlayerView.seekTo(progress);
				mYoukuPlayerView.play();
				videoComplete = false;
			}
			else
			{
				mYoukuPlayerView.seekTo(progress);
			}
		}

		@Override
		public boolean onPlayPauseClick()
		{
			boolean result;
			// Returns true when this click started playback and false when it paused.
			if (mYoukuPlayerView.isPlaying())
			{
				mYoukuPlayerView.pause();
				result = false;
			}
			else
			{
				mYoukuPlayerView.play();
				result = true;
			}

			return result;
		}
	};
	/**
	 * 视频id
	 */
	private  String vid;
	
	private String localurl;
	private int totalSec;
	/**
	 * 视频标题
	 */
	private  String title;
	
	/**
	 * 云视频唯一密码ID
	 */
	private  String password;
	
	/**
	 * 视频播放类型标识
	 */
	private String platform;
	
	/**
	 * 是否是本地视频
	 */
	private boolean islocal = false;
	/**
	 * Formats as mm:ss, e.g. 125000 ms gives 125 s, 2 min, 5 s, so "02:05"; minutes are not
	 * capped, so 100 minutes prints "100:00".
	 */
	private static String getFormatTime(long millseconds)
	{
		long seconds = millseconds / 1000;
		StringBuffer buf = new StringBuffer();
		long min = seconds / 60;
		long sec = seconds - min * 60;
		if (min < 10)
		{
			buf.append("0");
		}

		buf.append(min).append(":");
		if (sec < 10)
		{
			buf.append("0");
		}

		buf.append(sec);

		return buf.toString();
	}

	/**
	 * With a null intent every field keeps its default: null strings, islocal false, totalSec 0.
	 */
	private void getIntentData(Intent intent)
	{
		if (intent != null)
		{
			vid = intent.getStringExtra("vid");
			platform = intent.getStringExtra("platform");
			password = intent.getStringExtra("ps");
			islocal = intent.getBooleanExtra("islocal", false);
			localurl = intent.getStringExtra("localurl");
			title = intent.getStringExtra("title");
			totalSec = intent.getIntExtra("totalSec", 0);
		}
	}

	/**
	 * 设置播放器相关
	 * 
	 */
	private void goPlay()
	{
		// Reset so the controls stay locked until onVideoInfoGetted reports on this new request.
		isGetInfoSuccess = false;

		if (platform.equals("cloud"))
		{// 播放云视频的开始方法
			// An empty or null password chooses the plain call; otherwise the password variant is
			// used for the same id.
			if (TextUtils.isEmpty(password))
			{
				mYoukuPlayerView.playCloudVideo(vid);
			}
			else
			{
				mYoukuPlayerView.playCloudVideoWithPassword(vid, password);
			}
		}
		else if (platform.equals("youku"))
		{
			// 播放优酷视频的开始方法

			if (TextUtils.isEmpty(password))
			{
				mYoukuPlayerView.playYoukuVideo(vid);
			}
			else
			{
				mYoukuPlayerView.playYoukuVideoWithPassword(vid, password);
			}
		}
		else if (platform.equals("tudou"))
		{
			// 播放土豆视频的开始方法

			if (TextUtils.isEmpty(password))
			{
				mYoukuPlayerView.playTudouVideo(vid);
			}
			else
			{
				mYoukuPlayerView.playTudouVideoWithPassword(vid, password);
			}

		}
		
		

		// 设置buffer背景
		mYoukuPlayerView.onLoading();
	}
	/**
	 * The three definition buttons and the replay button share one listener that dispatches on
	 * view id.
	 */
	private void initView(){
		btn_standard = (Button) this.findViewById(R.id.biaoqing);
		btn_high = (Button) this.findViewById(R.id.gaoqing);
		btn_super = (Button) this.findViewById(R.id.chaoqing);
		btn_chongxin = (Button) this.findViewById(R.id.chongxin);
		
		btn_standard.setOnClickListener(listener);
		btn_high.setOnClickListener(listener);
		btn_super.setOnClickListener(listener);
		btn_chongxin.setOnClickListener(listener);
	}
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.biaoqing:
				change(VideoDefinition.VIDEO_STANDARD);
				break;
			case R.id.gaoqing:
				change(VideoDefinition.VIDEO_HD);
				break;
			case R.id.chaoqing:
				change(VideoDefinition.VIDEO_HD2);
				break;
			case R.id.full_holder:
				// Before the main video starts, a tap on the player only opens ad details, and
				// only if an ad is showing; afterwards it toggles the controller.
				if(isRealVideoStart){
					// 控制显示隐藏
					mYoukuPlayerView.switchControllerView();
				}else{
					if(mYoukuPlayerView.isAdShowing()){
						// 广告显示时打开广告详情
						mYoukuPlayerView.showAdvDetail();
					}
				}
				break;
			case R.id.chongxin:
				 // Replay stops and releases the player, then a Handler created here on the UI
				 // thread calls goPlay after 2000 ms.
				 mYoukuPlayerView.stop();
				 mYoukuPlayerView.release();

				 // 延迟2秒后重新播放
				 new Handler(){
					 public void handleMessage(Message msg) {
						 goPlay();
					};
				 }.sendEmptyMessageDelayed(0, 2000);
				 break;
				 
			default:
				break;
			}
		}
	};

	private List<VideoDefinition> definitions = new ArrayList<VideoDefinition>();
	private void change(VideoDefinition definition) {
		// The supported list is fetched on first use and cached; if it comes back empty it is
		// fetched again on the next call.
		if (definitions.isEmpty())
			definitions = this.mYoukuPlayerView.getSupportVideoDefinitions();
		if (definitions.contains(definition))
			this.mYoukuPlayerView.changeVideoDefinition(definition);
		else
			Toast.makeText(this, "不支持此清晰度", Toast.LENGTH_SHORT).show();
	}

	private boolean videoComplete;
	
	/**
	 * 是否成功获取到视频信息
	 */
	private boolean isGetInfoSuccess = false;
	/**
	 * 播放器回调，所有的回调将通过这里传出来
	 */
	private IPlayerInfoCallback playerInfoCallback = new IPlayerInfoCallback()
	{
		
		String TAG = "PlayerCallback";
		@Override
		public void onVideoInfoGetted(boolean success,VideoInfo videoInfo)
		{
			// Stored even on failure, so a failed fetch keeps the controls locked.
			isGetInfoSuccess = success;
			Log.d(TAG, "video info got");
			if(!success){
				return;
			}
			Toast.makeText(YKPlayerActivity.this, "视频信息获取成功！", Toast.LENGTH_SHORT).show();
			// Sets the seek bar's range to the video duration, so seek-bar progress is passed
			// straight to seekTo.
			demoControllerSeek.setMax(mYoukuPlayerView.getDuration());
		}
		
		@Override
		public void onVideoSizeChanged(int width, int height)
		{
			Log.d(TAG, "video size changed: "+width +" : "+height);
		}
		
		@Override
		public void onVideoDefinitionChanged()
		{
			Log.d(TAG, "definition changed");
		}
		
		@Override
		public void onTimeout()
		{
			Log.d(TAG, "time out");
		}
		
		@Override
		public void onStartRenderVideo()
		{
			Log.d(TAG, "on start render video");
		}
		
		@Override
		public void onSeekComplete()
		{
			Log.d(TAG, "seek complete");
		}
		
		@Override
		public void onRealVideoStart()
		{
			Log.d(TAG, "real video start");
			isRealVideoStart = true;
		}
		
		@Override
		public void onPrepared()
		{
			Log.d(TAG, "prepared");
		}
		
		@Override
		public void onNetSpeedChanged(int speed)
		{
			Log.d(TAG, "net speed changed: "+speed+"kb");
		}
		
		@Override
		public void onLoading()
		{
			Log.d(TAG, "loading");
		}
		
		@Override
		public void onLoaded()
		{
			Log.d(TAG, "loaded");
		}
		
		@Override
		public void onError(int what, PlayerErrorInfo errorInfo)
		{
			Log.d(TAG, "error: "+what);
			// For error 3001 with a non-empty web URL in the error info, the URL is opened in
			// another app through ACTION_VIEW.
			if(what == 3001){
				
			    /* 控制不播放优酷版权视频 */
				Toast.makeText(YKPlayerActivity.this, "无版权: "+(errorInfo != null ? errorInfo.getWebUrl() : null), Toast.LENGTH_SHORT).show();
				if(errorInfo != null)
				{
					 String  weburl = errorInfo.getWebUrl();
					if(!TextUtils.isEmpty(weburl)){
						
						Uri uri = Uri.parse(weburl);
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.setData(uri);
						startActivity(i);
					}
				}
			}
			else if(what == 3002)
			{
				// Error 3002 only shows the description from the error info.
				Toast.makeText(YKPlayerActivity.this, errorInfo.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onDecodeChanged(boolean isHardware)
		{
			Log.d(TAG, "decode changed: "+isHardware);
		}
		
		@Override
		public void onComplete()
		{
			Log.d(TAG, "complete ,is playing: "+mYoukuPlayerView.isPlaying());
			// The player is released on completion; onProgressSeeked checks this flag to reload
			// before playing again.
			videoComplete = true;
			mYoukuPlayerView.release();

		}
		
		@Override
		public void onBufferingUpdate(int percent)
		{
		}
		
		@Override
		public void OnCurrentPositionChanged(int currentPosition)
		{
		}
		
		@Override
		public void needPay(String vid)
		{
		}

		@Override
		public void onVideoNeedPassword(int event) {
			
		}

		@Override
		public VideoCacheInfo getVideoCacheInfo(String videoId) {
			// Every video id gets the same cache entry of 60 * 60 = 3600 seconds.
			VideoCacheInfo cacheInfo = new VideoCacheInfo();
			cacheInfo.videoid = videoId;
			cacheInfo.seconds = 60* 60;
			return cacheInfo;
		}
	};
	
	/**
	 * 广告回调
	 */
	private IAdInfoCallback adInfoCallback = new IAdInfoCallback()
	{
		// Ad events are only logged; ads do not change any state here.
		String TAG = "AdCallback";
		@Override
		public void onAdEnd(int adType)
		{
			Log.d(TAG, "ad end: "+adType);
		}
		
		@Override
		public void onAdCountUpdate(int count)
		{
			Log.d(TAG, "ad count update: "+count);
		}
		
		@Override
		public void onAdBegin(int adType)
		{
			Log.d(TAG, "ad begin: "+adType);
		}
	};
	
}
