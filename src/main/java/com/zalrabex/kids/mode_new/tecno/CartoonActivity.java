/*
 * Shows a grid of cartoon entries for one category, loaded as JSON and marked new or seen through
 * a preferences file named after the category, with a header image and description from CataList
 * at the current position. Tapping an entry branches on its source id: "1" opens a local file or
 * goes to install, launch or download by state, "2" starts a player with a vid, "3" fetches JSON
 * whose data object supplies a URL for the embedded WebView, and "4" loads the entry's download
 * URL there directly. Download broadcasts update the adapter and the info dialog's button. Launch
 * time and package name are saved before content opens and turned into a usage statistic on a
 * later resume.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.zalrabex.kids.mode_new.tecno.adapter.CartoonAdapter;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.HttpUtil;
import com.zalrabex.kids.mode_new.tecno.util.JsonUtil;
import com.zalrabex.kids.mode_new.tecno.util.JudgeNetworkUtil;
import com.zalrabex.kids.mode_new.tecno.util.OnHttpUtilListener;
import com.zalrabex.kids.mode_new.tecno.util.PackageUtils;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;
import com.zalrabex.kids.mode_new.tecno.util.TimeUtil;
import com.zalrabex.kids.mode_new.tecno.util.UrlUtil;
import com.zalrabex.kids.mode_new.tecno.util.myutils.BitmapHelpUtils;
import com.zalrabex.kids.mode_new.tecno.vo.AqyData;
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.widget.MySpanner;
import com.zalrabex.kids.mode_new.tecno.widget.YKPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动画的Activity
 */
public class CartoonActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private TextView textView;
	private GridView gridView;
	private ImageView image;
	boolean isFirst;
	private BitmapUtils utils;
	private CartoonAdapter cartoonAdapter;
	private String path;
	/**
	 * Holds an "isfirst" plus category flag and one boolean per app id, true while that entry
	 * still counts as new.
	 */
	public static SharedPreferences judgeNewSp;
	public static SharedPreferences.Editor judgeNewEditor;
	private ProgressBar bar;
	private WebView id_webView;
	/**
	 * Entry whose download dialogok last started; the back button checks its state before leaving.
	 */
	private Data myData;
	/**
	 * Entry last tapped that had no local file; showAppInfoDialog and the broadcast receiver read
	 * it.
	 */
	private Data mData;
	private Dialog appInfoDialog;
	private View dialogView;
	BaseAppInfo baseAppInfo;
	private boolean booleans = false;
	String name;
	private LinearLayout.LayoutParams imgParams;// 配置imageview线性布局参数
	//对应的包名
	private String packageName;
	private long startTime;
	private long oldSecondTime; //打开app的秒
	private String tag = "CartoonActivity";
	/**
	 * App id of the last source "1" entry tapped, sent with both the usage and the download
	 * statistics.
	 */
	private String appId;
	// 存储爱奇艺视频数据
	AqyData aqyData;
	MySpanner sp_vid_youku;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon);

		AppManagerUtil.getInstance();
		// path is joined directly with a package name in onItemClick to find a local file.
		path = AppManagerUtil.getSavePath();
		init();
		judgeNetwork();
		initdata();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(AppManagerUtil.DOWNLOAD_ACTION);
		registerReceiver(AppReceiver, mIntentFilter);
		// The first read returns true only before the commit below, so isFirst is true on the
		// first visit to a category and false after; getData's callback uses it to decide which
		// entries get marked new.
		judgeNewSp=getSharedPreferences(category,Context.MODE_PRIVATE);
		isFirst=judgeNewSp.getBoolean("isfirst" + category, true);
		judgeNewEditor=judgeNewSp.edit();
		judgeNewEditor.putBoolean("isfirst" + category, false);
		judgeNewEditor.commit();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		/*使用时常的统计,在上应用时更新当前使用的时间和包名如果不为空应让起始的时间秒与终止的时间秒做差*/
		packageName  = (String) PfUtil.get(Constants.SETTING, Constants.APP_PAKENAME, "");
		// A name kept from a launch on another screen has no launch time here, so it is not timed.
		if(!TextUtils.isEmpty(packageName) && oldSecondTime > 0) {
			// Whole seconds since the launch time set in onItemClick or dialogok, e.g. launched at
			// 1000 and resumed at 1012 gives 12, which is reported; 4 would not be, and the saved
			// name then stays for the next resume.
			long useSecond = TimeUtil.getCurrentTimeSecond() - oldSecondTime;
			/*在大于五秒的时候在进行进行相应的操作*/
			if(useSecond > 5) {
				//设置使用时间为空的值
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, "");
				//判断在库中是否有这个值

				int isdown = 0;
				int newAndOldType = 0;
				// A package seen for the first time is stored under ISNEW_PACKNAME with an empty
				// value, so only its first timed use reports type 1.
				boolean isExist = PfUtil.contains(Constants.ISNEW_PACKNAME, packageName);
				if(!isExist) {
					//是新的
					newAndOldType = 1;

					PfUtil.put(Constants.ISNEW_PACKNAME, packageName,"");
				}else{
					//是旧的
					newAndOldType = 0;
				}
				String type = Constants.CATEGORY_CARTOON; //使用时常的数据统计

				// isdown 0 marks a usage report, while dialogok sends 1 with zero seconds when a
				// download starts.
				HttpUtil.statistics(appId, useSecond, newAndOldType, isdown, type, CartoonActivity.this);


			}

		}



	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and the receiver registered in onCreate is removed before the
		// base teardown.
		id_webView.destroy();
		unregisterReceiver(AppReceiver);
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		// pauseTimers here pairs with resumeTimers in onPostResume, so page timers stop while the
		// screen is not in front.
		id_webView.pauseTimers();
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		id_webView.resumeTimers();
		super.onPostResume();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.cartoon_back);
		textView = (TextView) findViewById(R.id.cartoon_textView);
		gridView = (GridView) findViewById(R.id.cartoon_gridview);
		image = (ImageView) findViewById(R.id.cartoon_View);
		bar= (ProgressBar) findViewById(R.id.cartoon_progressBar);
		id_webView= (WebView) findViewById(R.id.id_webView);
		sp_vid_youku = (MySpanner) findViewById(R.id.sp_vid_youku);
		// Wide viewport with overview mode makes pages loaded by goWebView fit the screen width.
		WebSettings settings = id_webView.getSettings();
		//设置为自适应屏幕大小
		settings.setUseWideViewPort(true);
		//设置缩放至屏幕的大小
		settings.setLoadWithOverviewMode(true);
		// Lets a long description scroll inside its TextView.
		textView.setMovementMethod (ScrollingMovementMethod.getInstance ());
		back.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	private void initdata() {

		baseAppInfos = new ArrayList<>();
		appManagerUtil = AppManagerUtil.getInstance();
		httpUtil = new HttpUtil();
		// getData needs baseAppInfos and httpUtil set first: its callback appends to the list and
		// the request goes through httpUtil.
		getData();
		utils = BitmapHelpUtils.getInstance();

		// When position is outside CataList, the header image and text stay as laid out; both
		// forms of the br tag are stripped from the description.
		if (position < CataList.size()) {
			utils.display(image, CataList.get(position).getImages());
			textView.setText(CataList.get(position).getAppDesc().replace("<br/>","").replace("<br />",""));
			Log.i("desc",CataList.get(position).getAppDesc());
		}
	}
	/**
	 * Fetches and decodes an image on the calling thread with a six-second connect timeout and
	 * caching off; any exception is caught, so a bad URL, failed connection or undecodable body
	 * gives null.
	 */
	public static Bitmap getHttpBitmap(String url){
		URL myFileURL;
		Bitmap bitmap=null;
		try{
			myFileURL = new URL(url);
			//获得连接
			HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();
			//设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			//连接设置获得数据流
			conn.setDoInput(true);
			//不使用缓存
			conn.setUseCaches(false);
			//得到数据流
			InputStream is = conn.getInputStream();
			//解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			//关闭数据流
			is.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return bitmap;
	}

	private void getData() {
		int language = BaseApplication.getLanguageType();
		String channel = BaseApplication.getAppKey();
		int sex = 1;
		int age = DayTime();
		String url = UrlUtil.getUrls(category_id, age, sex, language, channel, category, "123", this);
		Log.e("myurl", url);

		// Card id is the numeric category plus 2000, e.g. category "5" gives 2005; Integer.valueOf
		// throws NumberFormatException if category is not a number.
		final int state = Integer.valueOf(category) + 2000;
		Log.i("id", "卡片id:" + state);
		httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {

			@Override
			public void OnPreinstall() {
			}

			@Override
			public void OnHttpUtil(String json, int state) {


				try {
					JSONObject jsonObject = new JSONObject(json);
					String newStr = jsonObject.optString("flag");
					// A flag of "0" means no content: a message is shown, the bar hidden and no
					// adapter set.
					if ("0".equals(newStr)) {
						String msg = getResources().getString(R.string.loading_page_result);
						Toast.makeText(CartoonActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
						bar.setVisibility(View.GONE);
					} else {
						dataList = JsonUtil.toList(json, new TypeToken<List<Data>>() {
						}.getType());
						// Results are appended, so the list grows with each answer rather than
						// being replaced.
						baseAppInfos.addAll(dataList);

						// On the first visit every returned id is stored as false, so nothing
						// shows as new; later, only ids absent from the file are stored true and
						// flagged on the entry, e.g. [a,b] first and [a,b,c] later marks only c.
						if (isFirst) {
							for (int i = 0; i < baseAppInfos.size(); i++) {
								judgeNewEditor.putBoolean(baseAppInfos.get(i).getAppId(), false);
								judgeNewEditor.commit();
							}
						} else {
							for (int i = 0; i < baseAppInfos.size(); i++) {
								if (!judgeNewSp.contains(baseAppInfos.get(i).getAppId())) {
									judgeNewEditor.putBoolean(baseAppInfos.get(i).getAppId(), true);
									baseAppInfos.get(i).setNew(true);
									judgeNewEditor.commit();
								}
							}
						}
						// The adapter is built after the flags are set so new marks show on the
						// first draw.
						cartoonAdapter = new CartoonAdapter(CartoonActivity.this, baseAppInfos, category);
						gridView.setAdapter(cartoonAdapter);
						bar.setVisibility(View.GONE);


					}
				}catch (JSONException e) {
					e.printStackTrace();
					// An answer that is not JSON, such as an error page or an empty body, is told
					// to the user and stops the progress bar.
					Toast.makeText(CartoonActivity.this, getResources().getString(R.string.loading_page_result), Toast.LENGTH_SHORT).show();
					bar.setVisibility(View.GONE);
				}
			}
		});
		httpUtil.getJsonString(url, state, age);



	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cartoon_back:

				// Leaving while the last started download is in progress asks first through
				// showDialog; otherwise the screen just closes.
				if(myData != null && myData.state == AppManagerUtil.DOWNLOAD_ING){
					showDialog();
				}else {
					finish();
				}


				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// baseAppInfo is only replaced for a position inside the list.
		if (position < baseAppInfos.size()) {
			baseAppInfo = baseAppInfos.get(position);
		}
		final Data _data = (Data) baseAppInfo;
		Log.e("cartoon", "sourceId:" + baseAppInfo.getSourceId());
		if ("1".equals(baseAppInfo.getSourceId())) {
			appId = _data.getAppId();
			// A file at the save path plus package name means the content is present, so launch
			// time and package are saved for onResume before AnimationActivity opens.
			final File file = new File(path + baseAppInfo.getPackageName());
			if (file.exists()) {
				//在点击打开时记录当前的秒数
				oldSecondTime = TimeUtil.getCurrentTimeSecond();
				//存储包名,用于使用时长的数据统计
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, _data.getPackageName());
				getItemFile(file);
				Intent intent = new Intent();
				intent.setClass(this, AnimationActivity.class);
				startActivity(intent);
			} else {
				// An entry's new mark is cleared only when both its object and the preferences say
				// new; then both are cleared and the grid redrawn.
				boolean isnew = judgeNewSp.getBoolean(_data.getAppId(), false);
				if (_data.isNew() && isnew) {
					judgeNewEditor.putBoolean(_data.getAppId(), false);
					judgeNewEditor.commit();
					_data.setNew(false);
					cartoonAdapter.notifyDataSetChanged();
				}
				// mData keeps the entry for the dialog and receiver; dialogok then installs, opens
				// or downloads it by state.
				mData = _data;
				dialogok(mData);
			}
		} else if ("2".equals(baseAppInfo.getSourceId())) {

			String vid = _data.getDownUrl();
			// 没有vid时使用下拉框中选中的vid
			if (TextUtils.isEmpty(vid)) {
				MySpanner.VidItem selectItem = (MySpanner.VidItem) sp_vid_youku.getSelectedItem();
				if (selectItem == null) {
					return;
				}
				vid = selectItem.vid;
			}
			// The player gets the vid and a fixed platform extra.
			Intent i = new Intent(CartoonActivity.this, YKPlayerActivity.class);
			i.putExtra("vid", vid);
			i.putExtra("platform", "youku");
			startActivity(i);
			Log.e("cartoon", "sourceId:" + _data.getDownUrl());
		} else if ("3".equals(baseAppInfo.getSourceId())) {
			// 走爱奇艺流程
			httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {

				@Override
				public void OnPreinstall() {
				}

				@Override
				public void OnHttpUtil(String json, int state) {
					// An empty answer is ignored; otherwise the video URL is played only when
					// getAiQiYi could read every field.
					if (!json.equals("")) {
						try {
							JSONObject obj = new JSONObject(json);
							// goWebView reads aqyData, which getAiQiYi fills from the "data"
							// object of the response, or leaves null when a field is missing.
							getAiQiYi(json);
							if (aqyData != null) {
								goWebView(aqyData.getVideoUrl());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// The entry's download URL is the request here, with state and age both passed as 1.
			httpUtil.getJsonString(_data.getDownUrl(),1,1);

		} else if ("4".equals(baseAppInfo.getSourceId())) {
			// 走youtube流程
			goWebView(_data.getDownUrl());
			Log.e("cartoon", "youtube:" + _data.getDownUrl() );

		}
	}

	public void getAiQiYi(String json) {

		// The previous answer's video must not play when this one can't be read.
		aqyData = null;
		try {
			JSONObject jsonobj = new JSONObject(json);
			// getJSONObject and each getString throw on a missing key, so aqyData is built only
			// when all six fields exist, e.g. a data object without videoUrl leaves it null.
			JSONObject data = jsonobj.getJSONObject("data");
			String albumId = data.getString("albumId");
			String qipuId = data.getString("qipuId");
			String tvId = data.getString("tvId");
			String contentType = data.getString("contentType");
			String html5PlayUrl = data.getString("html5PlayUrl");
			String videoUrl = data.getString("videoUrl");
			aqyData = new AqyData();
			aqyData.setAlbumId(albumId);
			aqyData.setQipuId(qipuId);
			aqyData.setTvId(tvId);
			aqyData.setContentType(contentType);
			aqyData.setHtml5PlayUrl(html5PlayUrl);
			aqyData.setVideoUrl(videoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	public void goWebView(String url) {
		// An empty URL leaves the WebView hidden and unchanged.
		if(!"".equals(url)){
			id_webView.setVisibility(View.VISIBLE);
			// JavaScript is turned on before loading; the client set after loadUrl shows the bar
			// from page start until the page finishes or fails.
			id_webView.getSettings().setJavaScriptEnabled(true);
			id_webView.loadUrl(url);
			id_webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					bar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					bar.setVisibility(View.GONE);
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					bar.setVisibility(View.GONE);
				}
			});

		}
	}

	private DialogHolder holder;

	private void showAppInfoDialog(int position) {

		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelpUtils.getInstance();
		}
		// The view and holder are inflated once and reused, and the dialog is built once, so later
		// calls only refresh its contents.
		initDialogView();
		if (appInfoDialog == null) {
			appInfoDialog = new AlertDialog.Builder(this).setView(dialogView).create();
		}

		holder.dialogTitle.setText(mData.getAppName());

		if (mData.getAppDesc()!=null) {

			holder.dialogDesc.setText(mData.getAppDesc().replace("<br/>","").replace("<br />",""));
		}else {
			holder.dialogDesc.setText(""+mData.getAppDesc());
		}
		String progressFormat = getResources().getString(R.string.download_current);

		// The format is filled with the percentage, e.g. downSize 40 gives "40 %", shown only
		// while downloading; any other state shows the install label.
		String progressText = String.format(progressFormat, ( mData.downSize + " %"));
		if(mData.state == AppManagerUtil.DOWNLOAD_ING){
			holder.dialogSure.setText(progressText);
		}else {

			holder.dialogSure.setText(getResources().getString(R.string.install));
		}



		// Thumbnails are a third of the screen, e.g. 1080x1920 gives 360x640; picture type "2"
		// swaps them to 640x360, and any other type uses the first order.
		int imgW = BaseApplication.getInstance().getScreenWidth() / 3;
		int imgH = BaseApplication.getInstance().getScreenHeight() / 3;

		// dialog中的图片
		if ("1".equals(mData.getPicShowType())) {
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		} else if ("2".equals(mData.getPicShowType())) {
			imgParams = new LinearLayout.LayoutParams(imgH, imgW);
		} else {
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		}
		imgParams.rightMargin = 10;

		// Old thumbnails are removed so pictures from a previous entry do not pile up.
		holder.mGallery.removeAllViews();

		ImageView imgView;
		List<Data.ImageInfo> imgs = mData.getImages();

		// add images to dialog gallery
		for (int i = 0; i < imgs.size(); i++) {

			imgView = new ImageView(this);
			imgView.setLayoutParams(imgParams);
			bitmapUtils.display(imgView, imgs.get(i).url);
			holder.mGallery.addView(imgView);
		}
		holder.dialogCancel.setOnClickListener(dialogClick);
		holder.dialogSure.setOnClickListener(dialogClick);
		// The sure button carries the entry as its tag, which dialogClick reads back.
		holder.dialogSure.setTag(mData);

		// The window is set to seven eighths of screen width and height, e.g. 1080 wide gives 945.
		int W = BaseApplication.getInstance().getScreenWidth() * 7 / 8;
		int H = BaseApplication.getInstance().getScreenHeight() * 7 / 8;
		WindowManager.LayoutParams params = appInfoDialog.getWindow().getAttributes();
		params.width = W;
		params.height = H;

		appInfoDialog.getWindow().setAttributes(params);

	}

	/**
	 * Views of the dialog layout, found once and kept as the inflated view's tag.
	 */
	private class DialogHolder {

		private TextView dialogTitle;
		private TextView dialogDesc;
		private Button dialogSure;
		private Button dialogCancel;
		private LinearLayout mGallery;

	}

	private void initDialogView() {
		if (dialogView == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_info, null);

			holder = new DialogHolder();

			holder.dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_info_title);
			holder.dialogDesc = (TextView) dialogView.findViewById(R.id.dialog_info_desc);
			holder.dialogDesc.setMovementMethod (ScrollingMovementMethod.getInstance ());
			holder.dialogSure = (Button) dialogView.findViewById(R.id.dialog_info_sure);
			holder.dialogCancel = (Button) dialogView.findViewById(R.id.dialog_info_cancel);

			holder.mGallery = (LinearLayout) dialogView.findViewById(R.id.dialog_info_gallery);

			dialogView.setTag(holder);
		} else {
			// Reuses the holder stored on first inflation.
			holder = (DialogHolder) dialogView.getTag();
		}
	}

	private View.OnClickListener dialogClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.dialog_info_cancel:

					appInfoDialog.dismiss();

					break;
				case R.id.dialog_info_sure:
					// The entry is the tag set in showAppInfoDialog; a press during a download
					// does nothing.
					Data data = (Data) v.getTag();

					if (data.state != AppManagerUtil.DOWNLOAD_ING) {
						// A finished download with a saved path is installed, closing the dialog
						// only when install returns 1; an installed app is launched; any other
						// state starts a download and sets cacheFile to "cartoon".
						if (data.state == AppManagerUtil.DOWNLOAD_NOINSTALL && !TextUtils.isEmpty(data.getSavePath())) {
							if (PackageUtils.install(CartoonActivity.this, data.getSavePath()) == 1) {
								cartoonAdapter.notifyDataSetChanged();
								appInfoDialog.dismiss();
							}
						} else if (data.state == AppManagerUtil.DOWNLOAD_LOCAL) {

							startActivitySafely(data.getIntent());
							appInfoDialog.dismiss();
						} else {
							appManagerUtil.downloadApp(data);// 启动下载



							AppManagerUtil.cacheFile = "cartoon";


						}
					}
					break;
			}
		}
	};

	/**
	 * Uses a separate "share" file: the first call only clears isFirstIn, later calls refresh the
	 * grid, which needs cartoonAdapter already set.
	 */
	public void judgeFirstIn() {
		SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstIn", true);
		if (isFirstRun) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		} else {
			cartoonAdapter.notifyDataSetChanged();
		}

	}


	private BroadcastReceiver AppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the adapter exists are dropped.
			if (TextUtils.equals(intent.getAction(), AppManagerUtil.DOWNLOAD_ACTION) && cartoonAdapter != null) {
				// 获取下载包名
				String packName = intent.getStringExtra(AppManagerUtil.DOWNLOAD_PACKNAME);
				// 获取下载状态（成功或者下载中的状态）
				int state = intent.getIntExtra(AppManagerUtil.DOWNLOAD_STATE, AppManagerUtil.DOWNLOAD_NO);
				// 获取进度
				int progress = intent.getIntExtra(AppManagerUtil.DOWNLOAD_PROGRESS, 0);
				cartoonAdapter.updateItem(packName, state, progress);

				//更新弹出框中的下载进度

				if (mData != null && holder != null && appInfoDialog != null) {

					// Only a broadcast for the entry held in mData changes the dialog button.
					if (mData.getPackageName().equals(packName)) {

						String progressFormat = getResources().getString(R.string.download_current);

						// At 100 the button reverts to the install label and the dialog closes;
						// below that it shows the percentage, e.g. 55 gives "55 %", and still
						// closes if the entry's own downSize is already 100.
						if (progress == 100) {
							String msg = getResources().getString(R.string.install);
							holder.dialogSure.setText(msg);
							appInfoDialog.dismiss();

						} else {
							String progressText = String.format(progressFormat, (progress + " %"));
							if (mData.downSize == 100) {
								appInfoDialog.dismiss();

							}
							holder.dialogSure.setText(progressText);
						}

					}

				}

			}
		}
	};

	//赋值对应的条目点下载的Data
	public void dialogok(Data data) {

		// Same state branches as the dialog's sure button, called straight from a grid tap;
		// nothing happens while a download runs.
		if (data.state != AppManagerUtil.DOWNLOAD_ING) {
			if (data.state == AppManagerUtil.DOWNLOAD_NOINSTALL && !TextUtils.isEmpty(data.getSavePath())) {
				if (PackageUtils.install(CartoonActivity.this, data.getSavePath()) == 1) {
					cartoonAdapter.notifyDataSetChanged();
					// A tap on the grid opens no dialog, so there may be none to close.
					if (appInfoDialog != null) {
						appInfoDialog.dismiss();
					}
				}
			} else if (data.state == AppManagerUtil.DOWNLOAD_LOCAL) {

				/*使用时常的统计,在上应用时更新当前使用的时间和包名如果不为空应让起始的时间秒与终止的时间秒做差*/
				//在打开activity之前记录时间

				oldSecondTime = TimeUtil.getCurrentTimeSecond();
				// Launch time and package are saved so onResume can report how long the app was
				// used.
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, data.getPackageName());


				startActivitySafely(data.getIntent());
				if (appInfoDialog != null) {
					appInfoDialog.dismiss();
				}
			} else {


				appManagerUtil.downloadApp(data);// 启动下载
				// A started download is reported with zero seconds, type 0 and isdown 1.
				long useSecond = 0;
				int newAndOldType = 0;
				int isdown = 1;
				String type = Constants.CATEGORY_CARTOON;
				HttpUtil.statistics(appId, useSecond, newAndOldType, isdown, type, this.getApplication());
				String chName = data.getAppName();
				String enName = data.getPackageName();
				Log.i("chName", "chName:" + chName + "-----enName:" + enName);
				//去掉包名中不需要的后半部分
				enName = enName.substring(0, enName.lastIndexOf("."));
				Log.i("chName", "chName2:" + chName + "----enName2:" + enName);
				// The toast name falls back from app name to trimmed package to "--".
				if (!"".equals(chName)) {
					name = chName;
				} else if (!"".equals(enName)) {
					name = enName;
				} else {
					name = "--";
				}
				Toast.makeText(CartoonActivity.this, getResources().getString(R.string.paint_downing) + name, Toast.LENGTH_SHORT).show();
				// Kept so the back button can check whether this download is still running.
				myData = data;
			}
		}
	}

	public void judgeNetwork() {
		// Only warns; the screen still loads and requests data without a connection.
		boolean isNetWorkConnected = JudgeNetworkUtil.judgeConnectNetwork(this);
		if (!isNetWorkConnected) {
			Toast.makeText(CartoonActivity.this, getResources().getString(R.string.paint_warnnetwork), Toast.LENGTH_SHORT).show();
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.paint_warndowning));
		builder.setTitle(getResources().getString(R.string.paint_dialogwarn));
		// Confirm clears myData, stops the download and closes; the other button sets the entry's
		// state to DOWNLOAD_NO so the back check no longer warns, and closes without calling
		// stopDownload.
		builder.setPositiveButton(getResources().getString(R.string.paint_dialogconfirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myData=null;
				if(appManagerUtil!=null){
					appManagerUtil.stopDownload();
				}
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.paint_downinback), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(myData != null){
					myData.state= AppManagerUtil.DOWNLOAD_NO;
				}
				finish();
			}
		});
		builder.show();
	}


}
