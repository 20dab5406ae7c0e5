/*
 * Lists the songs for one category, plays the ones already stored on the device with a
 * MediaPlayer, and hands missing ones to a downloader. onCreate builds the views and registers a
 * download broadcast receiver and a call-state listener. Each onStart requests the list again; the
 * response refills songInfosList, songSaveUris (shared as songPathList) and songDownloaded, then
 * builds a new SongAdapter. List taps and the play button then either play a local file through
 * start() or pass the Data to downSong. songNum indexes songInfosList and songPathList together,
 * and controlPlayButton records how the play button should react. stopAnimation reports listening
 * time through HttpUtil.statistics when onItemClick has recorded a start.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrabex.kids.mode_new.tecno.adapter.SongAdapter;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.HttpUtil;
import com.zalrabex.kids.mode_new.tecno.util.ImageUtil;
import com.zalrabex.kids.mode_new.tecno.util.JudgeNetworkUtil;
import com.zalrabex.kids.mode_new.tecno.util.OnHttpUtilListener;
import com.zalrabex.kids.mode_new.tecno.util.PackageUtils;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;
import com.zalrabex.kids.mode_new.tecno.util.ResolveJsonProtocol;
import com.zalrabex.kids.mode_new.tecno.util.TimeUtil;
import com.zalrabex.kids.mode_new.tecno.util.UrlUtil;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.vo.SongInfos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongActivity extends MyBaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	PowerManager pm;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
	 * the screen is in the foreground; the call listener reads isHeld as that test.
	 */
	PowerManager.WakeLock mWakeLock;
	private static File file;
	/**
	 * Preference file named after the category, holding the "isfirst" flag plus one boolean per
	 * song app id that marks whether the song still counts as new.
	 */
	public static SharedPreferences.Editor judgeNewEditor;
	public static SharedPreferences judgeNewSp;
	private static Context mContext;
	private static String[] name1;
	private static List<String> result;
	/**
	 * Static, so a list fetched by an earlier instance is still there until the next response
	 * replaces it; its positions match songPathList and the adapter rows.
	 */
	private static List<Data> songInfosList;
	private static List<SongInfos> songInfosList2;
	private String appId;
	private List<String> downSongChName;
	private List<String> downSongList;
	int i;
	private int index = 0;
	public String songSaveUri;
	private List<String> songSaveUris;
	private TextView txtInfo;
	private List<String> zhuanjiIconSaveUris;
	private List<SongInfos> zhuanjiInfosList;
	private List<String> iconsUriList = new ArrayList<String>();
	private String zhuanjiIconUri = "";
	public String songIconSaveUri;
	/** 点唱 */
	private Button bt_zanting, bt_bofang;
	/**
	 * Read by the play button and controlPlay to choose between starting the first song, resuming,
	 * or resuming from the current position.
	 */
	private int controlPlayButton;
	public String zhuanjiIconSaveUri;// 存放下载歌曲专辑图片的本地地址
	private ListView mListView;
	/**
	 * Index of the current song in songPathList and songInfosList; next and last wrap it around at
	 * either end.
	 */
	public int songNum;
	private ListView listView;
	
	public static String mycategory;
	public static boolean havedown = false;
	private TextView tv_currentsongname;
	protected static int allTime;
	/**
	 * One flag per fetched song, true when its file existed on disk at the time the list was
	 * parsed; set only in the response handler.
	 */
	public static boolean[] songDownloaded;
	private ImageView iv_piandi,iv_dianchangniu;
	private Animation songIconAm; 	// 图标的动画
	private Animation changpiandiAm;// 唱片底
	private ImageView child_more_back;
	private ProgressBar child_progressbar;
	private int songCount = 0;
	private SeekBar seekBar;
	public ImageView iv_songicon;
	private RelativeLayout rl_songicon;
	public static List<String> songNameList;
	private List<String> songPathList;
	private MediaPlayer player;
	protected static Handler handler = new Handler();
	private SongAdapter songAdapter;
	public boolean judgeWang = false;
	private long startTime;
	/**
	 * Second count taken when a song is started from the list; stopAnimation subtracts it from the
	 * current second, and 0 means nothing was started on this screen.
	 */
	private long oldSecondTime;
	private String packageName;
	boolean isFirst;
	String dataSource;
	private String zhuanjipath = "";
	private String sdPath = ""; // 歌曲保存路径
	private String zhuanjiiconurl = "";
	private String zhuanjiiconname = "";
	private MyPhoneStateListener phoneListener;
	private boolean pausedByCall; // 来电暂停了播放

	/**
	 * Copies the player position into the seek bar every 100 ms by reposting itself; the loop
	 * stops only once player is null, which onDestroy sets. The prepared listener starts it.
	 */
	protected Runnable updateThread = new Runnable() {
		public void run() {
			if (player != null) {
				seekBar.setProgress(player.getCurrentPosition());
				handler.postDelayed(updateThread, 100);
			}
		}
	};
	private String tag = "SongActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
		setContentView(R.layout.activity_my_third);
		// Only shows a toast when offline; the list request in onStart still goes out.
		judgeNetwork();
		setProgressBarIndeterminateVisibility(true);
		mContext = getApplicationContext();
		initView();
		controlPlayButton = 1;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; acquire and release follow the resume and pause callbacks.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		if (judgeWang) {
			Log.i(tag, "歌曲下载路径：" + songInfosList.get(0).getDownUrl());
		}
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(AppManagerUtil.DOWNLOAD_ACTION);
		this.registerReceiver(AppReceiver, mIntentFilter);
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneStateListener();
		tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// On the first visit to a category "isfirst" reads true and is stored as false right away,
		// so isFirst is true only for this instance; getData then marks every song as not new.
		judgeNewSp = getSharedPreferences(category, Context.MODE_PRIVATE);
		isFirst = judgeNewSp.getBoolean("isfirst" + category, true);
		judgeNewEditor = judgeNewSp.edit();
		judgeNewEditor.putBoolean("isfirst" + category, false);
		judgeNewEditor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData starts the list request; any exception, including a non-numeric category, is
		// printed and the screen keeps whatever list it had.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppManagerUtil.getInstance();
		// Songs and the album icon are saved in the same directory, so both save paths take this
		// value.
		sdPath = AppManagerUtil.getSavePath();
		songSaveUri = sdPath;
		zhuanjiIconSaveUri = sdPath; // 专辑图片保存路径
		// position and CataList belong to the base class; when position is out of range the
		// previous icon url is kept.
		if (position < CataList.size())
			zhuanjiiconurl = CataList.get(position).getCateImage();
		zhuanjipath = zhuanjiiconurl;// 获取专辑图片路径
		// 得到专辑图片名称
		if (!"".equals(zhuanjipath)) {
			zhuanjiiconname = getStringName(zhuanjipath);
		}
		// Shows the stored album icon, or downloads it first when the file at directory plus name
		// is missing.
		showSpecialIcon(zhuanjiIconSaveUri, zhuanjiiconname);
		seekBar.setProgress(0);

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

	/**
	 * Keeps the text after the last slash, e.g. "a/b/c.png" gives "c.png"; with no slash
	 * lastIndexOf gives -1, so the whole string is returned.
	 */
	public String getStringName(String name) {
		return name.substring(name.lastIndexOf("/") + 1);
	}

	/**
	 * 开始播放
	 */
	public void start() {
		// reset() returns the player to the idle state, because setDataSource is only accepted
		// there. prepare() is synchronous. Any failure, such as a missing file, is logged and
		// shown, and controlPlayButton is still set to 3.
		try {
			this.player.reset();
			dataSource = songPathList.get(songNum);// 播放的歌曲
			player.setDataSource(dataSource);
			player.prepare();
			File file = new File(dataSource);
			if (file.exists()) {
				player.start();
			} else {
				Toast.makeText(getApplication(), "正在下载", Toast.LENGTH_SHORT).show();
			}
			// On completion next() runs start() again, which installs a fresh listener for the new
			// song; the title is cut to 19 characters plus "...", so a 25-character name shows its
			// first 19.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					next();
					songAdapter.setClickItem(songNum);
					songAdapter.notifyDataSetChanged();
					String currentSongName = songInfosList.get(songNum).getAppName();
					if (currentSongName.length() > 19) {
						currentSongName = currentSongName.substring(0, 19) + "...";
					}
					tv_currentsongname.setText(currentSongName);
					// If the next song did not start, for example because its file is missing, the
					// disc animation is stopped.
					if (player != null && !player.isPlaying()) {
						stopAnimation();
					}
				}
			});
		} catch (Exception e) {
			Log.e(tag, "cannot play " + dataSource, e);
			Toast.makeText(getApplication(), getResources().getString(R.string.file_error), Toast.LENGTH_SHORT).show();
		}
		// Once prepared, the seek bar range becomes the duration in milliseconds and the position
		// loop starts.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				seekBar.setMax(player.getDuration());
				handler.post(updateThread);
				seekBar.setEnabled(true);
			}
		});
		this.controlPlayButton = 3;
	}

	/**
	 * 下一首
	 */
	public void next() {
		// Wraps to 0 after the last index; with 5 songs, songNum 4 becomes 0.
		songNum = (songNum == this.songPathList.size() - 1) ? 0 : songNum + 1;
		start();
	}

	/**
	 * 上一首
	 */
	public void last() {
		// Wraps from 0 to the last index; with 5 songs, songNum 0 becomes 4.
		songNum = (songNum == 0) ? this.songPathList.size() - 1 : songNum - 1;
		start();
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Acts as a toggle: pauses while playing, otherwise starts the player.
		if (player != null && player.isPlaying())
			player.pause();
		else if (player != null)
			player.start();
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (player != null && player.isPlaying()) {
			player.stop();
			stopAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.player != null && this.player.isPlaying())
			this.player.stop();
		// release frees the native player; clearing the field ends updateThread's loop and makes
		// later checks skip the player.
		this.player.release();
		player = null;
		// Clears the animations and may send the listening-time report for the last started song.
		stopAnimation();
		// The receiver and the phone listener would otherwise keep the closed screen and go on
		// calling into it.
		unregisterReceiver(AppReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		finish();
	}

	/**
	 * Creates a new player each time, but fills instance lists only when null; the static
	 * songInfosList and songInfosList2 keep an earlier fetch until getData replaces them.
	 */
	public void initView() {

		player = new MediaPlayer();
		songNameList = new ArrayList<String>();
		if (zhuanjiIconSaveUris == null)
			zhuanjiIconSaveUris = new ArrayList<String>();
		if (downSongChName == null)
			downSongChName = new ArrayList<String>();
		if (songPathList == null)
			songPathList = new ArrayList<String>();
		if (downSongList == null)
			downSongList = new ArrayList<String>();
		zhuanjiInfosList = new ArrayList<SongInfos>();
		if (songInfosList == null)
			songInfosList = new ArrayList<Data>();
		if (songInfosList2 == null)
			songInfosList2 = new ArrayList<SongInfos>();
		if (songSaveUris == null)
			songSaveUris = new ArrayList<String>();

		seekBar = (SeekBar) findViewById(R.id.sb_player);
		// allTime is static and set from the last song's duration in onItemClick, so a new
		// instance starts with that range until a song is prepared.
		seekBar.setMax(allTime);
		child_progressbar = (ProgressBar) findViewById(R.id.child_progressbar);
		mListView = (ListView) findViewById(R.id.lv_song);
		tv_currentsongname = (TextView) findViewById(R.id.tv_currentsongname);
		iv_piandi = (ImageView) findViewById(R.id.iv_piandi);
		iv_dianchangniu = (ImageView) findViewById(R.id.iv_dianchangniu);
		iv_songicon = (ImageView) findViewById(R.id.iv_songicon);
		rl_songicon = (RelativeLayout) findViewById(R.id.rl_songicon);
		bt_bofang = (Button) findViewById(R.id.bt_bofang);
		bt_zanting = (Button) findViewById(R.id.bt_zanting);
		child_more_back = (ImageView) findViewById(R.id.child_more_back);
		child_more_back.setOnClickListener(this);
		bt_bofang.setOnClickListener(this);
		bt_zanting.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Play button codes: 1 means nothing played yet (set in onCreate), 3 means start() ran, 2
		// means the screen was stopped. With 2, play resumes instead of starting the first song.
		// With nothing played yet there is nothing to resume, so 1 stays.
		if (controlPlayButton != 1)
			this.controlPlayButton = 2;
		// Pausing here leaves the position, so code 2 can resume from it.
		if (player != null && player.isPlaying()) {
			this.player.pause();
			stopAnimation();
		}
	}

	/**
	 * Stores the given list as songInfosList; the response handler passes the list it has just
	 * assigned.
	 */
	public void getList(List data) {
		songInfosList = data;
	}

	public void initData() {
		appManagerUtil = AppManagerUtil.getInstance();
		httpUtil = new HttpUtil();
		getData();
	}

	/**
	 * Builds the request url from the base class category fields, a fixed sex of 1, an age from
	 * DayTime and a fixed "123" argument, and registers the listener before the request is sent so
	 * the response is handled.
	 */
	public void getData() {
		int language = BaseApplication.getLanguageType();
		String channel = BaseApplication.getAppKey();
		int sex = 1;
		int age = DayTime();
		String url = UrlUtil.getUrls(category_id, age, sex, language, channel, category, "123", this);
		Log.e("url", url);
		// Request id is the category number plus 2000, e.g. category "5" gives 2005; a non-numeric
		// category throws NumberFormatException, which onStart catches.
		int state = Integer.valueOf(category) + 2000;
		Log.i("id", "卡片id:" + state);
		httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {

			@Override
			public void OnPreinstall() {

			}

			@Override
			public void OnHttpUtil(String json, int state) {
				// The progress bar is hidden before parsing, so it disappears even when parsing
				// fails.
				child_progressbar.setVisibility(View.INVISIBLE);
				try {
					if (songInfosList != null && songInfosList.size() != 0) {
						songInfosList.clear();
					}
					// The parsed response replaces the old list object; the flags array is then
					// sized to it.
					songInfosList = ResolveJsonProtocol.getInfosForJson4(json);
					songDownloaded = new boolean[songInfosList.size()];
					for (int i = 0; i < songDownloaded.length; i++) {
						songDownloaded[i] = false;
					}
					songCount = songInfosList.size();
					getList(songInfosList);
					// onStart fetches the list again on every return, so the lists are refilled,
					// not added to.
					songSaveUris.clear();
					downSongChName.clear();
					for (int i = 0; i < songInfosList.size(); i++) {
						// Each song's local path is the save directory plus its package name.
						// songPathList is made the same list object as songSaveUris, so both
						// share these entries.
						songSaveUris.add(songSaveUri + songInfosList.get(i).getPackageName());// 歌曲保存路径
						songInfosList.get(i).setSongSaveUri(songSaveUris.get(i));
						songPathList = songSaveUris;// mp3文件名
						downSongChName.add(songInfosList.get(i).getAppName());
						File file = new File(songPathList.get(i));
						// songDownloaded[i] is true only when the song file already exists on disk.
						if (file.exists()) {
							songDownloaded[i] = true;
						}
					}
					// On the first visit every app id is stored as false. On later visits only ids
					// never stored get true and setNew(true), so songs added since the last visit
					// are marked new; ids already stored are left alone.
					if (isFirst) {
						for (int i = 0; i < songInfosList.size(); i++) {
							judgeNewEditor.putBoolean(songInfosList.get(i).getAppId(), false);
							judgeNewEditor.commit();
						}
					} else {
						for (int i = 0; i < songInfosList.size(); i++) {
							if (judgeNewSp.contains(songInfosList.get(i).getAppId())) {
							} else {
								judgeNewEditor.putBoolean(songInfosList.get(i).getAppId(), true);
								songInfosList.get(i).setNew(true);
								judgeNewEditor.commit();
							}
						}
					}
					// A new adapter is built on every fetch, so the row highlight and download
					// states start fresh.
					songAdapter = new SongAdapter(getApplication(), songInfosList, downSongChName, mListView, category);
					mListView.setAdapter(songAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		httpUtil.getJsonString(url, state, age);
	}

	/**
	 * Only drags by the user seek; the updates from updateThread arrive with fromUser false, so
	 * they do not seek back into the player.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && player != null)
			player.seekTo(progress);
	}

	private void Listening() {
		// Same prepared handling as start(), while completion here only returns the seek bar to 0
		// instead of moving to the next song.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				seekBar.setMax(player.getDuration());
				handler.post(updateThread);
				seekBar.setEnabled(true);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				seekBar.setProgress(0);
			}
		});
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads both animations again on each call and runs them on the disc base and on the icon
	 * layout.
	 */
	public void startAnimation() {
		songIconAm = AnimationUtils.loadAnimation(this,R.anim.songicon_anim);
		changpiandiAm = AnimationUtils.loadAnimation(this,R.anim.changpiandi_anim);
		songIconAm.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
			}
		});
		iv_piandi.startAnimation(changpiandiAm);
		rl_songicon.startAnimation(songIconAm);
	}

	/**
	 * After clearing the animations, reports listening time if onItemClick stored a package name
	 * and a start second.
	 */
	public void stopAnimation() {
		iv_piandi.clearAnimation();
		rl_songicon.clearAnimation();
		startTime = System.currentTimeMillis();
		packageName = (String) PfUtil.get(Constants.SETTING, Constants.APP_PAKENAME, "");
		Log.i("url", "pack2:" + packageName);
		// A name kept from a launch on another screen has no start time here, so it is not timed.
		if (!TextUtils.isEmpty(packageName) && oldSecondTime > 0) {
			long useSecond = TimeUtil.getCurrentTimeSecond() - oldSecondTime;
			// Only plays longer than 5 seconds are reported: start 100 and now 112 gives 12, so
			// the report goes out and the name is cleared; at 104 it is 4, nothing is sent and the
			// name stays for a later stop.
			if (useSecond > 5) {
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, "");
				int isNew;
				int isdown;
				// The first report for a package sends isNew 1 and records the package under
				// Constants.ISNEW_PACKNAME. Later reports send 0.
				boolean isExist = PfUtil.contains(Constants.ISNEW_PACKNAME, packageName);
				if (isExist) {
					isNew = 0;
					isdown = 0;
				} else {
					isNew = 1;
					isdown = 0;
					PfUtil.put(Constants.ISNEW_PACKNAME, packageName, "");
				}
				// appId is the id of the last list item tapped; isdown is 0 in both branches.
				HttpUtil.statistics(appId, useSecond, isNew, isdown, Constants.CATEGORY_SONG, this);
			}
		}
	}

	public String getZhuanjiUrl() {
		return zhuanjipath;
	}

	/**
	 * 下载专辑图片
	 * @param iconUri
	 *            图标下载路径
	 * @param iconName
	 *            图标名称
	 */
	public void downloadAlbumIcon(final String iconUri, final String iconName) {
		// The download runs on a new thread; both callbacks decode the saved file and set it as
		// the rounded background. On failure, a file left from an earlier download is still shown.
		new Thread(new Runnable() {
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.download(iconUri, zhuanjiIconSaveUri + iconName, true, new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						Log.i(tag, "icon下载失败");
						File file = new File(zhuanjiIconSaveUri + iconName);
						if (file.exists()) {
							Bitmap myBitmap = BitmapFactory.decodeFile(zhuanjiIconSaveUri + iconName, null);
							if (myBitmap != null) {
								BitmapDrawable bd = new BitmapDrawable(ImageUtil.makeRoundCorner(myBitmap, iv_songicon));
								rl_songicon.setBackgroundDrawable(bd);
							}
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.i(tag, "icon下载进度：" + current + "/" + total);
						} else {
							Log.i(tag, "。。。" + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Bitmap myBitmap = BitmapFactory.decodeFile(zhuanjiIconSaveUri + iconName, null);
						if (myBitmap != null) {
							BitmapDrawable bd = new BitmapDrawable(ImageUtil.makeRoundCorner(myBitmap, iv_songicon));
							rl_songicon.setBackgroundDrawable(bd);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Chooses by download state: while downloading nothing happens; a downloaded but uninstalled
	 * file with a save path is installed, refreshing the list when install returns 1; a local
	 * entry is launched; any other state starts a download.
	 */
	public void downSong(Data data) {
		if (data.state == AppManagerUtil.DOWNLOAD_ING)
			return;
		else if (data.state == AppManagerUtil.DOWNLOAD_NOINSTALL && !TextUtils.isEmpty(data.getSavePath())) {
			if (PackageUtils.install(this, data.getSavePath()) == 1) {
				songAdapter.notifyDataSetChanged();
			}
		} else if (data.state == AppManagerUtil.DOWNLOAD_LOCAL) {
			this.startActivitySafely(data.getIntent());
		} else {
			appManagerUtil.downloadApp(data);
			// Remembering the Data lets the back button warn while this download is running.
			myData = data;
		}
	}

	/**
	 * Static, so the last Data passed to downloadApp survives the screen being recreated.
	 */
	private static Data myData;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_more_back:
			// With a download of myData in progress, leaving asks first; otherwise the screen
			// closes at once.
			if (myData != null && myData.state == AppManagerUtil.DOWNLOAD_ING) {
				showDialog();
			} else
				finish();
			break;
		case R.id.bt_bofang:
			// Code 1: when the first song is not on disk it is sent to downSong and its name
			// shown; otherwise song 0 starts and its row is highlighted.
			if (controlPlayButton == 1) {
				// Nothing to play until the song list has loaded.
				if (songPathList.size() == 0)
					break;
				File file1 = new File(songPathList.get(0));
				if (!file1.exists()) {
					if (songInfosList.size() == 0)
						break;
					Toast.makeText(getApplication(), songInfosList.get(0).getAppName() + "正在下载", Toast.LENGTH_SHORT).show();
					downSong(songInfosList.get(0));
					tv_currentsongname.setText(downSongChName.get(0));
				} else {
					songNum = 0;
					this.start();
					if (player.isPlaying()) {
						startAnimation();
					}
					songAdapter.setClickItem(0);
					songAdapter.notifyDataSetChanged();
					tv_currentsongname.setText(downSongChName.get(0));
				}
			} else if (controlPlayButton == 2) {
				player.start();
				if (player.isPlaying()) {
					startAnimation();
				}
			}
			// 播放已经下载过的歌曲
			if (player != null && player.isPlaying()) {
				break;
			}
			Log.i(tag, "当前播放进度：" + player.getCurrentPosition());
			player.seekTo(player.getCurrentPosition());
			player.start();
			if (player.isPlaying()) {
				startAnimation();
			}
			break;
		case R.id.bt_zanting:
			player.getCurrentPosition();
			// Pausing also runs stopAnimation, which may send the listening-time report.
			player.pause();
			stopAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络是否连接
	 */
	public void judgeNetwork() {
		boolean isConnected = JudgeNetworkUtil.judgeConnectNetwork(this);
		if (!isConnected) {
			Toast.makeText(this, getResources().getString(R.string.child_refreshnetwork), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the base class category into the static mycategory and returns it.
	 */
	public static String getCategory() {
		mycategory = category;
		return mycategory;
	}

	/**
	 * 自定义dialog
	 */
	public void showDialog() {
		// Confirming clears myData, stops the download and closes; the other button closes and
		// leaves the download running with myData still set.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.paint_warndowning));
		builder.setTitle(getResources().getString(R.string.paint_dialogwarn));
		builder.setPositiveButton(getResources().getString(R.string.paint_dialogconfirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				myData = null;
				if (appManagerUtil != null)
					appManagerUtil.stopDownload();
				finish();
			}
		});

		builder.setNegativeButton(getResources().getString(R.string.paint_downinback), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.show();
	}

	/**
	 * Last tapped list item, read again by downSong and the statistics call.
	 */
	Data data;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Log.i("info", songInfosList.get(position).getPackageName() + "url:" + songInfosList.get(position).getDownUrl());
		songNum = position;

		// appId and data are only updated for a position inside the list; otherwise the previous
		// item's values are used below.
		if (position < songInfosList.size()) {
			data = songInfosList.get(position);
			appId = songInfosList.get(position).getAppId();
			Log.i("appId", ":" + appId);
		}

		File file1 = new File(songPathList.get(position));
		if (!file1.exists()) {
			if (songInfosList.size() == 0)
				return;
			// A song marked new in both the Data and the preferences loses the mark on its first
			// tap, so its badge disappears before the download starts.
			boolean isnew = judgeNewSp.getBoolean(data.getAppId(), false);
			if (data.isNew() && isnew) {
				judgeNewEditor.putBoolean(data.getAppId(), false);
				judgeNewEditor.commit();
				data.setNew(false);
				songAdapter.notifyDataSetChanged();
			}
			downSong(data);
			Toast.makeText(getApplication(), getResources().getString(R.string.paint_downing) + songInfosList.get(position).getAppName(), Toast.LENGTH_SHORT).show();
			// Download report: zero seconds, not new, isdown 1.
			HttpUtil.statistics(appId, 0, 0, 1, Constants.CATEGORY_SONG, getApplication());
		} else {
			Log.i("url", "pack2:" + data.getPackageName());
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// start() resets the player anyway, so the stop above only ends the old song first.
			this.start();
			// prepare() in start() is synchronous, so the duration in milliseconds is known here.
			allTime = player.getDuration();
			String currentSongName = songInfosList.get(position).getAppName();
			if (currentSongName.length() > 19) {
				currentSongName = currentSongName.substring(0, 19) + "...";
			}
			tv_currentsongname.setText(currentSongName);
			if (player.isPlaying()) {
				startAnimation();
			}
			// The start second and package name stored here are what stopAnimation uses to time
			// this song.
			oldSecondTime = TimeUtil.getCurrentTimeSecond();
			PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, songInfosList.get(position).getPackageName());
			songAdapter.setClickItem(songNum);
			songAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The icon file path is the save directory joined with the name taken from the url; a stored
	 * file is decoded and given rounded corners, a missing one is downloaded.
	 */
	public void showSpecialIcon(String zhuanjiIconSaveUri, String zhuanjiiconname) {
		File iconExist = new File(zhuanjiIconSaveUri + zhuanjiiconname);
		if (!iconExist.exists()) {
			downloadAlbumIcon(getZhuanjiUrl(), zhuanjiiconname);// 如果图标文件不存在，则下载网络上的图标文件
		} else {
			Bitmap myBitmap = BitmapFactory.decodeFile(zhuanjiIconSaveUri + zhuanjiiconname, null);
			if (myBitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(ImageUtil.makeRoundCorner(myBitmap, iv_songicon));
				rl_songicon.setBackgroundDrawable(bd);
			}
		}
		Log.i(tag, "zhuanjiiconurl:" + zhuanjiIconSaveUri + zhuanjiiconname);
	}

	private BroadcastReceiver AppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (TextUtils.equals(intent.getAction(), AppManagerUtil.DOWNLOAD_ACTION)) {
				// Broadcasts arriving before the first list response are dropped, as there are no
				// rows to update yet.
				if (songAdapter == null)
					return;
				String packName = intent.getStringExtra(AppManagerUtil.DOWNLOAD_PACKNAME);
				Log.i(packName, "packName:" + packName);
				// Missing extras fall back to DOWNLOAD_NO and progress 0.
				int state = intent.getIntExtra(AppManagerUtil.DOWNLOAD_STATE, AppManagerUtil.DOWNLOAD_NO);
				int progress = intent.getIntExtra(AppManagerUtil.DOWNLOAD_PROGRESS, 0);

				songAdapter.updateItem(packName, state, progress);
			}
		}
	};

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/***
	 * 初始化音乐播放
	 */
	public void controlPlay() {
		// Plays the first song when its file exists; when it is missing, code 2 resumes the player
		// and any other code starts the download of the first song and highlights its row.
		File file = new File(songPathList.get(0));
		String currentSongName = songInfosList.get(0).getAppName();
		if (currentSongName.length() > 19) {
			currentSongName = currentSongName.substring(0, 19) + "...";
		}
		if (!file.exists()) {
			if (songInfosList.size() == 0)
				return;
			if (controlPlayButton == 2) {
				player.start();
			} else {
				Toast.makeText(getApplication(), getResources().getString(R.string.paint_downing) + songInfosList.get(0).getAppName(), Toast.LENGTH_SHORT).show();
				downSong(songInfosList.get(0));
				songAdapter.setClickItem(0);
				songAdapter.notifyDataSetChanged();
				tv_currentsongname.setText(currentSongName);
			}
		} else {
			this.start();
			songAdapter.setClickItem(0);
			songAdapter.notifyDataSetChanged();
			tv_currentsongname.setText(currentSongName);
		}
	}
	/**
	 * Pauses on an incoming ring and marks pausedByCall; going off hook only logs, so a call that
	 * is answered stays paused until the line is idle again.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("phone", "电话空闲");
				// When a call ends, playback resumes unless the player is looping. Only what the
				// ring paused resumes, and only in the foreground (the wake lock is held from
				// onResume to onPause).
				if (pausedByCall && mWakeLock.isHeld() && player != null && !player.isLooping()) {
					player.start();
					if (player.isPlaying()) {
						startAnimation();
					}
				}
				pausedByCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("phone", "通话中");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("phone", "有来电");
				if (player != null && player.isPlaying()) {
					player.pause();
					pausedByCall = true;
					stopAnimation();
				}
				break;
			default:
				break;
			}
		}
	}
}
