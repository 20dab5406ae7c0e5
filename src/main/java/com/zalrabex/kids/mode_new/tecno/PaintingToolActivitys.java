/*
 * Shows an unpacked comic one page image at a time. onCreate unzips the book into the folder named
 * by the paintingname extra, and every onStart re-reads 1.txt through getJson, which rebuilds
 * comics and shows the page at count. The up and down buttons and a horizontal fling each move
 * count by one, with a toast instead of a turn at either end. dispatchTouchEvent hands every touch
 * to the gesture detector first, so flings and taps are seen anywhere on screen.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.ToastUtil;
import com.zalrabex.kids.mode_new.tecno.util.ZipUnpackUtils;
import com.zalrabex.kids.mode_new.tecno.vo.BookData;
import com.zalrabex.kids.mode_new.tecno.vo.Comic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintingToolActivitys extends MyBaseActivity implements View.OnClickListener {

	private ViewFlipper flipper;
	private GestureDetector mGestureDetector;
	/**
	 * Index into comics of the page on screen; it survives the re-parse in onStart, so returning
	 * to the activity shows the same page.
	 */
	private int count = 0;
	private List<BookData> book; // 知识配置文件的List集合，
	private String paintingName; // 书籍名字
	private String path;
	private ImageView background, back, bg, iv_show; // 背景图和返回按钮，和场景图
	private LinearLayout playrl; // 底部栏
	private RelativeLayout rl_background;
	private Button up, down, play; // 上一页，下一页，播放暂停
	private Boolean show=false;
	/**
	 * Rebuilt from the config on each onStart, one Comic per page in config order.
	 */
	private List<Comic> comics;
	private MediaPlayer mp; // 音频播放器
	PowerManager pm; // 电源管理器
	PowerManager.WakeLock mWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow(); // 保持屏幕常亮
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_painting_tools);
		paintingName = getIntent().getStringExtra("paintingname");
		// init creates comics, which getJson needs on the first onStart.
		init();// 初始化视图

		// The detector must exist before any touch reaches dispatchTouchEvent.
		initGesture();
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My Tag");
		// Page image names from the config are appended to this folder path.
		path = AppManagerUtil.getInstance().getSavePath() + "/book/" + paintingName + "/";
		createPath(path);
		String zipPath = file.getPath();
		/*************************************** 解压 ********************/
		ZipUnpackUtils.Unzip(zipPath, path);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the page list is re-read whenever the activity comes back, from
		// the folder onCreate unpacked into.
		String txtContent = ZipUnpackUtils.ReadTxtFile(path + "1.txt");
		getJson(txtContent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on every pause after the acquire in onResume, so the lock is never held in the
		// background.
		mWakeLock.release();
	}

	private void init() {
		comics=new ArrayList<Comic>();
		rl_background = (RelativeLayout) findViewById(R.id.rl_background);
		up = (Button) findViewById(R.id.painting_tool_top);
		down = (Button) findViewById(R.id.painting_tool_bottom);
		play = (Button) findViewById(R.id.painting_tool_play);
		background = (ImageView) findViewById(R.id.painting_bg);
		back = (ImageView) findViewById(R.id.painting_tool_back);
		playrl = (LinearLayout) findViewById(R.id.painting_tool_ll);
		bg = (ImageView) findViewById(R.id.painting_imageView1);
		// The play button is hidden here but, being INVISIBLE rather than GONE, still takes up its
		// space in the bar.
		play.setVisibility(View.INVISIBLE);
		bg.setOnClickListener(this);
		back.setOnClickListener(this);
		down.setOnClickListener(this);
		up.setOnClickListener(this);

	}

	/**
	 * 为背景赋图
	 * 
	 * @param myJpgPath
	 * @return
	 */
	private Bitmap getFileImage(String myJpgPath) {
		// Decodes at full size; a missing or undecodable file gives null instead of a bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		return BitmapFactory.decodeFile(myJpgPath, options);
	}
	

	public void getJson(String jsonStr) {
		// onStart 每次都会重新解析，先清空旧数据
		comics.clear();
		// Each entry needs position and Background. A missing key ends parsing with earlier
		// entries kept. The page image is still set afterwards, so count must index an entry in
		// comics; with no entry at all the comic says so and closes.
		try {
			Log.i("info", jsonStr);
			JSONObject jsonObj = new JSONObject(jsonStr);
			Log.i("url", jsonObj.getString("Title"));
			JSONArray data = jsonObj.getJSONArray("data");
			Log.i("info", "漫画集合：" + data.length());
			for (int i = 0; i < data.length(); i++) {
				JSONObject c = data.getJSONObject(i);
				// Only position and Background are read; any other keys in an entry are ignored.
				String id = c.getString("position");
				String Background = c.getString("Background");
				Comic comicbook = new Comic();
				comicbook.setId(id);
				comicbook.setBackground(Background);
				comics.add(comicbook);
				Log.i("info", "漫画集合大小：" + comics.size());

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (comics.isEmpty()) {
			ToastUtil.showToast(PaintingToolActivitys.this, getResources().getString(R.string.file_error), 100);
			finish();
			return;
		}
		/******************** 解析出来之后为显示图片赋背景 ******************/

		BitmapDrawable bd = new BitmapDrawable(getFileImage(path
				+ comics.get(count).getBackground()));
		background.setBackgroundDrawable(bd);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.painting_tool_back:
			finish();
			break;
		// At the first page only a toast is shown and count stays 0.
		case R.id.painting_tool_top:
			if (count == 0) {
				ToastUtil.showToast(PaintingToolActivitys.this, getResources().getString(R.string.paint_first), 100);
			} else {
				count--;
				BitmapDrawable bd = new BitmapDrawable(getFileImage(path
						+ comics.get(count).getBackground()));
				background.setBackgroundDrawable(bd);
			}

			break;
		case R.id.painting_tool_bottom:
			// With 8 pages, count 7 equals size - 1, so the toast replaces the turn.
			if(count == comics.size()-1){
				ToastUtil.showToast(PaintingToolActivitys.this, getResources().getString(R.string.paint_last), 100);
			}else {
				count++;
				BitmapDrawable bd = new BitmapDrawable(getFileImage(path
						+ comics.get(count).getBackground()));
				background.setBackgroundDrawable(bd);
			}
			break;
		}
	}

	/**
	 * 初始化手势
	 */

	public void initGesture() {
		// Built on the application context; onDown, onSingleTapUp and onFling are the callbacks
		// with effects, the rest log and return defaults.
		mGestureDetector = new GestureDetector(getApplication(),
				new GestureDetector.SimpleOnGestureListener() {
					int currentPosition = position;

					@Override
					public boolean onDown(MotionEvent e) {
						Log.e("paint", "onDown");
						return true;
					}

					@Override
					public void onShowPress(MotionEvent e) {
						Log.e("paint", "onShowPress");
						super.onShowPress(e);
					}

					@Override
					public void onLongPress(MotionEvent e) {
						Log.e("paint", "onLongPress");
						super.onLongPress(e);
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						// A tap toggles only the back button; the bottom bar keeps its visibility.
						if (back.getVisibility() == View.VISIBLE) {
							back.setVisibility(View.GONE);
						} else {
							back.setVisibility(View.VISIBLE);
						}
						Log.e("paint", "onSingleTapUp");
						return super.onSingleTapUp(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						Log.e("paint", "onDoubleTap");
						return super.onDoubleTap(e);
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						Log.e("paint", "onScroll");
						return false;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// velocityX is negative when the finger moves left, which turns to the
						// next page; only a mostly horizontal fling counts, e.g. -1200 against 300
						// px/s passes while -200 against 900 does not.
						if (velocityX < 0) {
							if (Math.abs(velocityX) > Math.abs(velocityY)) {
								if (count == comics.size() - 1) {
									ToastUtil.showToast(PaintingToolActivitys.this, getResources().getString(R.string.paint_last), 100);
								} else {
									count++;
									BitmapDrawable bd = new BitmapDrawable(getFileImage(path
											+ comics.get(count).getBackground()));
									background.setBackgroundDrawable(bd);
								}

								Log.e("paint", "向左滑动:" + currentPosition);
							}
						} else if (velocityX > 0) {
							if (Math.abs(velocityX) > Math.abs(velocityY)) {
								if (count == 0) {
									ToastUtil.showToast(PaintingToolActivitys.this, getResources().getString(R.string.paint_first), 100);
								} else {
									count--;
									BitmapDrawable bd = new BitmapDrawable(getFileImage(path
											+ comics.get(count).getBackground()));
									background.setBackgroundDrawable(bd);
								}

								Log.e("paint", "向右滑动");
							}
						} else if (velocityX == 0 && velocityY == 0) {
							if (velocityY > 20) {
								Log.e("paint", "向下滑动");
							} else if (velocityY < 0) {
								Log.e("paint", "向上滑动");
							}
						}
						// Returning false leaves the event unmarked as handled; the page turn has
						// already happened above.
						return false;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch reaches the detector before normal dispatch, so buttons still get their
		// clicks while flings are also seen.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

}
