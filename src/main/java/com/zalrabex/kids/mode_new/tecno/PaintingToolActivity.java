/*
 * Plays an unpacked picture book page by page. onCreate unzips the book into a folder named by the
 * paintingname extra, and getJson turns 1.txt into one BookData per page, then starts page 0
 * through Play. Each page shows its Background and SubTitle1 images and plays its mp3. A TimerTask
 * on the shared timer posts to handler after the page's Second value in milliseconds, which swaps
 * the scene to SubTitle2. A finished track advances through the completion listener and the up and
 * down buttons go through upPlay; count is the page index all of these share, and passing the last
 * page closes the activity.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.ZipUnpackUtils;
import com.zalrabex.kids.mode_new.tecno.vo.BookData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintingToolActivity extends MyBaseActivity implements View.OnClickListener {

	private String path;
	/**
	 * Index into book of the page on screen, shared by Play, the completion listener, upPlay and
	 * the handler's scene swap.
	 */
	private int count = 0;
	private List<BookData> book; // 知识配置文件的List集合，
	private ImageView background, back, bg; // 背景图和返回按钮，和场景图
	private LinearLayout playrl; // 底部栏
	private Button up, down, play; // 上一页，下一页，播放暂停
	private String paintingName; // 书籍名字
	private long time, time2, countTime; // 每页播放时间
	private MediaPlayer mp; // 音频播放器
	/**
	 * show stays true while the bar and back button are hidden, matching how init leaves them.
	 */
	private Boolean show = true, isPlay = false, isPause = false; // 底部栏是否隐藏，翻页方向（true为下一页），是否手动暂停
	private TimerTask task; // 计时器
	private long[] times = new long[100];
	private int recordAction = 0;
	private String tag = "PaintingToolActivity";// log tag

	/**
	 * One timer thread runs every scene-swap task; once cancelled at the end of the book or in
	 * onDestroy, it accepts no further schedule calls.
	 */
	private final Timer timer = new Timer(); // 计时器
	private MyPhoneStateListener phoneListener;

	PowerManager pm; // 电源管理器
	PowerManager.WakeLock mWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow(); // 保持屏幕常亮
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_painting_tool);
		paintingName = getIntent().getStringExtra("paintingname");
		// init must run before getJson, since parsing starts Play, which draws into the views
		// found there and adds to the list created there.
		init(); // 初始化数据

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");

		// Books unpack into save path/book/name/, and every page file name from the config is
		// appended to this path.
		path = AppManagerUtil.getInstance().getSavePath() + "/book/" + paintingName + "/";
		createPath(path);
		String zipPath = file.getPath();

		ZipUnpackUtils.Unzip(zipPath, path); // 解压zip包
        String txtContent = ZipUnpackUtils.ReadTxtFile(path+"1.txt");//读取解压后zip包中的txt文件
		// Parsing also starts the first page, so audio begins inside onCreate, before the phone
		// listener is registered.
		getJson(txtContent); // 解析读取出来的txt文件

		/************************ 来点监听 **********************/

        TelephonyManager tpm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
		phoneListener = new MyPhoneStateListener();
		tpm.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE); // 监听通话状态改变

		 for (int i = 0; i < times.length; i++) {
			times[i] = 0;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs right after onCreate, while the first track already plays, and is
		// called by the phone listener when a call ends.
		if (isPause == true) {// 手动暂停时不自动继续
			return;
		} else {
			if (mp != null)
				mp.start();

		}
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

	@Override
	protected void onStop() {
		super.onStop();
		// Only pauses, keeping the player and the current page so onStart can resume the same
		// track.
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and frees the current page's player; nulling it keeps onStart and the play button,
		// which check for null, away from a released player.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
			mp = null;
		}
		// The timer's thread and the phone listener would otherwise outlive the closed book.
		timer.cancel();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		finish();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		book = new ArrayList<BookData>();
		up = (Button) findViewById(R.id.painting_tool_top);
		down = (Button) findViewById(R.id.painting_tool_bottom);
		play = (Button) findViewById(R.id.painting_tool_play);
		background = (ImageView) findViewById(R.id.painting_bg);
		back = (ImageView) findViewById(R.id.painting_tool_back);
		playrl = (LinearLayout) findViewById(R.id.painting_tool_ll);
		bg = (ImageView) findViewById(R.id.painting_imageView1);

		back.setOnClickListener(this);
		down.setOnClickListener(this);
		play.setOnClickListener(this);
		up.setOnClickListener(this);
		background.setOnClickListener(this);

		playrl.setVisibility(View.GONE);
		back.setVisibility(View.GONE);

	}

	/**
	 * 播放,解析好配置文件之后这部分应该由解析好的东西来进行操作
	 */
	private void Play() {

		if (mp != null) {
			mp.start();
			mRunning = true;
		} else {
			// 为背景图和场景图加载位图
			background.setImageBitmap(getFileImage(path
					+ book.get(count).getBackground()));
			bg.setImageBitmap(getFileImage(path
					+ book.get(count).getSubTitle1()));
			// 根据配置文件加载要播放的音乐文件
			File bookfile = new File(path + book.get(count).getMp3File());
			// 要定时的时间
			time = Long.parseLong(book.get(count).getSecond());
			times[count] = time;
			initMusic(bookfile);
			// 图片
			mRunning = true;
			// The task runs on the timer's thread, so it only posts message 1 to handler, which
			// changes the image on the thread that created the activity.
			task = new TimerTask() {

				@Override
				public void run() {

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			Log.i("time", "time:" + time + "time2:" + time2);
			timer.schedule(task, time);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.painting_bg:
		      if(show){
		    	  playrl.setVisibility(View.VISIBLE);
		    	  back.setVisibility(View.VISIBLE);
		    	  show =false;
		      }else{
		    	  playrl.setVisibility(View.GONE);
		    	  back.setVisibility(View.GONE);
		    	  show = true;
		      }
			break;
		case R.id.painting_tool_back:
			finish();
			break;
		// Previous page: isPlay false makes upPlay step count down after loading, and the icon
		// shows the playing state because the new page starts playing.
		case R.id.painting_tool_top:
			isPlay = false;
			upPlay(count - 1);
			play.setBackgroundResource(R.drawable.painting_tool_stop);

			break;
		case R.id.painting_tool_play:
			// Pauses or resumes the current track; isPause records a manual pause so onStart
			// leaves it paused.
			if (mp != null && mp.isPlaying()) {
				mp.pause();

				isPause = true;
				play.setBackgroundResource(R.drawable.painting_tool_play);
			} else {
				if (mp != null) {
					mp.start();
					isPause = false;
					play.setBackgroundResource(R.drawable.painting_tool_stop);
				}
			}

			break;
		case R.id.painting_tool_bottom:
			isPlay = true;
			upPlay(count + 1);
			play.setBackgroundResource(R.drawable.painting_tool_stop);

			break;
		}
	}

	/**
	 * 加载音乐以及播放结束的监听
	 * 
	 * @param file
	 */

	private void initMusic(File file) {
		// Each call makes a new player and stores it in the field; callers release the previous
		// one first, or had none.
		mp = new MediaPlayer();
		try {
			// A missing mp3 leaves the player unprepared and silent, so no completion callback
			// advances that page; the buttons still can.
			if (file.exists()) {
				mp.setDataSource(file.getAbsolutePath());
				mp.prepare();
				mp.start();
			}
		} catch (IOException e) {
			Log.e(tag, "cannot play " + file, e);
			Toast.makeText(this, getResources().getString(R.string.file_error), Toast.LENGTH_SHORT).show();
		}

		// Registered even when loading failed; the callback's mp parameter is the finished player
		// and shadows the field.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mRunning = true;
				// With 5 pages, finishing page 4 makes count 5, which equals book.size() and ends
				// the book.
				count++;
				if (count >= book.size()) {
					/************************************** 播放完成 ************************************/

					Toast.makeText(PaintingToolActivity.this,
							getResources().getString(R.string.paint_playover), Toast.LENGTH_SHORT)
							.show();
					timer.cancel();
					finish();

				} else {

					if (mp.isPlaying()) {
						mp.stop();
					}

					mp.release();
					File bookfile = new File(path
							+ book.get(count).getMp3File());
					background.setImageBitmap(getFileImage(path
							+ book.get(count).getBackground()));
					bg.setImageBitmap(getFileImage(path
							+ book.get(count).getSubTitle1()));
					time = Long.parseLong(book.get(count).getSecond());
					initMusic(bookfile);
					// 图片
					mRunning = true;
					task = new TimerTask() {

						@Override
						public void run() {

							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					Log.i("time", "time:" + time);
					timer.schedule(task, time);
				}
			}

		});
	}

	/**
	 * 上一页下一页
	 * 
	 * @param position
	 */
	private void upPlay(int position) {
		mRunning = true;
		if (mp == null) {
			count = 0;
		} else {
			if (mp != null && mp.isPlaying()) {
				mp.stop();
				isPause = false;
			}
			mp.release();
			mp = null;
			// The page left behind must not swap the scene of the page loaded next.
			task.cancel();

			// Going back from page 0 reloads page 0: count is set to 1 so the count-- at the end
			// leaves it at 0.
			if (position < 0) {
				position = 0;
				count = 1;
			}
			if (position >= book.size()) {

				/************** 播放结束 ****************************/
				Toast.makeText(this, getResources().getString(R.string.paint_playover), Toast.LENGTH_SHORT).show();
				timer.cancel();
				finish();
			} else {
				File bookfile = new File(path + book.get(position).getMp3File());
				initMusic(bookfile);
				background.setImageBitmap(getFileImage(path
						+ book.get(position).getBackground()));
				bg.setImageBitmap(getFileImage(path
						+ book.get(position).getSubTitle1()));
				time = Long.parseLong(book.get(position).getSecond());

				mRunning = true;
				task = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};
				Log.i("time", "time:" + time);
				timer.schedule(task, time);

				// count moves one step in the turn's direction and ends equal to position, e.g.
				// from page 3 down loads page 4 and count becomes 4; the handler reads count later
				// on this thread, so it sees the new page.
				if (isPlay == false) {
					count--;

				} else {
					count++;
				}
			}
		}
	}


	/**
	 * 暂停
	 */
	private void stopPlay() {
		if (mp != null && mp.isPlaying()) {
			mp.pause();

		}
	}

	private Bitmap getFileImage(String myJpgPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		return BitmapFactory.decodeFile(myJpgPath, options);
	}

	/**
	 * 根据定时器切换图片的Handler
	 */

	private Boolean mRunning;
	/**
	 * Gets message 1 from each page's TimerTask; mRunning, set true whenever a page loads, lets
	 * the swap to SubTitle2 happen once before it is cleared.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mRunning == true) {
				bg.setImageBitmap(getFileImage(path
						+ book.get(count).getSubTitle2()));
				mRunning = false;
			}
			super.handleMessage(msg);

		}
	};

    /**
     * 解析配置文件，获取有效信息
     * @param jsonStr 已读入的JSON配置文件
     */
    public void getJson(String jsonStr) {
		try {
			Log.i("info", jsonStr);
			// The config needs a Title string and a data array, and every entry needs all six keys
			// read below.
			JSONObject jsonObj = new JSONObject(jsonStr);
			Log.i("url", jsonObj.getString("Title"));
			JSONArray data = jsonObj.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject c = data.getJSONObject(i);
				String id = c.getString("position");
				String mp3File = c.getString("mp3File");
				String Background = c.getString("Background");
				String SubTitle1 = c.getString("SubTitle1");
				String SubTitle2 = c.getString("SubTitle2");
				String Second = c.getString("Second");
				BookData bookdata = new BookData();
				bookdata.setId(id);
				bookdata.setMp3File(mp3File);
				bookdata.setBackground(Background);
				bookdata.setSubTitle1(SubTitle1);
				bookdata.setSubTitle2(SubTitle2);
				bookdata.setSecond(Second);
				book.add(bookdata);
			}
            // Reached only when the whole config parses; a JSONException skips it, so no page is
            // loaded or played.
            Play(); // 开始播放
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 电话监听
	 */

	class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Calls the activity's own lifecycle methods to reuse their pause and resume logic.
		 * Off-hook keeps the state left by ringing. Idle resumes only a book in the foreground
		 * (the wake lock is held from onResume to onPause); one in the background resumes in
		 * its own onStart.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// state 当前状态
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("phone", "电话空闲"); // 电话结束时会打印这句话
				if (mWakeLock.isHeld())
					PaintingToolActivity.this.onStart();

				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("phone", "有来电");
				// onStop pauses through stopPlay without setting isPause, so the idle state can
				// resume the track.
				PaintingToolActivity.this.onStop();

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("phone", "通话中");
				break;

			default:
				break;
			}
		}
	}
}
