/*
 * Shows a grid of painting items loaded from a server, and a tap either opens a painting tool for
 * an item already saved on the device or starts its download. onCreate finds the views, warns when
 * offline, starts the request in getData, registers AppReceiver for download broadcasts and clears
 * a per-category first-visit flag. The HTTP callback fills the adapter and records item ids in
 * SharedPreferences, so that later visits can mark unseen items as new. onItemClick stores the
 * package name and a start time, which onResume uses to report time spent through
 * HttpUtil.statistics. The static myData holds the last download started, so the back button can
 * warn before leaving during a download.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalrabex.kids.mode_new.tecno.adapter.PaintingAdapter;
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
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.vo.LocalApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintingActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private GridView gridView;
	private PaintingAdapter appAdpter;
	private ProgressBar bar;
	private Dialog appInfoDialog;
	private DialogHolder holder;
	private View dialogView;
	/**
	 * Both buttons of the info dialog use this listener. The confirm button carries its Data as
	 * the view tag, set in showAppInfoDialog, and acts on that item's state: it installs a saved
	 * file, opens a local app, or starts a download and reports it.
	 */
	private View.OnClickListener dialogClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_info_cancel:
				appInfoDialog.dismiss();
				break;
			case R.id.dialog_info_sure:// 下载
				final Data data = (Data) v.getTag();

				// state 2: download in progress, nothing to do
				if (data.state != AppManagerUtil.DOWNLOAD_ING) {
					// An install result of 1 refreshes the grid and closes the dialog; any other
					// result still reaches the dismiss after this chain.
					if (data.state == AppManagerUtil.DOWNLOAD_NOINSTALL && !TextUtils.isEmpty(data.getSavePath())) {
						int flag = PackageUtils.install(PaintingActivity.this, data.getSavePath());
						if (flag == 1) {// 成功
							appAdpter.notifyDataSetChanged();
							appInfoDialog.dismiss();

						}
					} else if (data.state == AppManagerUtil.DOWNLOAD_LOCAL) {
						startActivitySafely(data.getIntent());
						appInfoDialog.dismiss();
					} else {
						appManagerUtil.downloadApp(data);
						String chName = data.getAppName();
						String enName = data.getPackageName();
						Log.i("chName", "chName:" + chName + "-----enName:" + enName);
						// Drops the last dot segment, so a package name of a.b.c becomes a.b.
						enName = enName.substring(0, enName.lastIndexOf("."));
						Log.i("chName", "chName2:" + chName + "----enName2:" + enName);
						// The toast name falls back from the app name, to the trimmed package
						// name, to "--".
						if (!"".equals(chName)) {
							name = chName;
						} else if (!"".equals(enName)) {
							name = enName;
						} else {
							name = "--";
						}
						String msg = getResources().getString(R.string.paint_downing);
						Toast.makeText(getApplication(), msg + name, Toast.LENGTH_SHORT).show();
						// Kept static so that onClick for the back button can check whether this
						// download is still running.
						myData = data;
						long useSecond = 0;
						int isNew = 0;
						int isdown = 1;
						// A download is reported with zero seconds of use, isNew 0 and isdown 1.
						HttpUtil.statistics(appId, useSecond, isNew, isdown, Constants.CATEGORY_PICTURE, getApplication());
					}
					appInfoDialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Item whose download was last started from the grid; AppReceiver compares its package with
	 * each broadcast, and the info dialog reads its text and progress.
	 */
	private Data mData;
	String name;
	private String packageName;
	private LinearLayout.LayoutParams imgParams;
	private String appId;
	private long startTime;
	private String tag = PaintingActivity.class.getSimpleName();
	boolean isFirst;
	/**
	 * Seconds timestamp of the last launch from this grid. It stays zero until an item is opened,
	 * which keeps onResume from timing anything before that.
	 */
	private long oldSecondTime;
	/**
	 * Preferences file named after category; it holds the isfirst flag and one boolean per app id
	 * telling whether that item is still new.
	 */
	public static SharedPreferences judgeNewSp;
	public static SharedPreferences.Editor judgeNewEditor;
	/**
	 * Set from DayTime in getData and later chooses which painting tool opens.
	 */
	int age;//年龄
	private static Data myData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_painting);

		init();
		
		judgeNetwork();
		initdata();
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(AppManagerUtil.DOWNLOAD_ACTION);
		// Registered here and unregistered in onDestroy, so progress updates arrive for the whole
		// life of the activity.
		this.registerReceiver(AppReceiver, mIntentFilter);
		
		judgeNewSp = getSharedPreferences(category,Context.MODE_PRIVATE);
		
		// Read before being set to false below, so only the first visit for a category sees true;
		// the HTTP callback then records every item as not new.
		isFirst = judgeNewSp.getBoolean("isfirst"+category, true);
		
		judgeNewEditor = judgeNewSp.edit();
		
		judgeNewEditor.putBoolean("isfirst"+category, false);
		
		judgeNewEditor.commit();

		
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		startTime =System.currentTimeMillis();
		// The package stored by onItemClick just before opening a painting tool.
		packageName =(String) PfUtil.get(Constants.SETTING, Constants.APP_PAKENAME, "");
		Log.i("url", "pack2:"+packageName);
		// A name kept from a launch on another screen has no launch time here, so it is not timed.
		if(!TextUtils.isEmpty(packageName) && oldSecondTime > 0){
			long useSecond = TimeUtil.getCurrentTimeSecond() - oldSecondTime;
			// Stays of five seconds or less keep the stored name and oldSecondTime. For example,
			// with a launch at second 100, a resume at 103 reports nothing, and a later resume at
			// 112 reports 12.
			if(useSecond > 5){//如果停留时间大于5
				// The name is cleared before reporting, so the same launch is not reported again
				// on the next resume.
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, "");
				// A package missing from Constants.ISNEW_PACKNAME counts as a first launch, and it is then
				// stored so later launches count as repeats.
				boolean isExist = PfUtil.contains(Constants.ISNEW_PACKNAME, packageName);
				int isNew = 0;
				int isdown = 0;
				if(isExist){
					isNew = 0;
				}else{
					isNew = 1;
					PfUtil.put(Constants.ISNEW_PACKNAME, packageName, "");
				}
				HttpUtil.statistics(appId, useSecond, isNew, isdown, Constants.CATEGORY_PICTURE, this);
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(AppReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void init(){
		back = (ImageView) findViewById(R.id.painting_back);
		gridView = (GridView) findViewById(R.id.painting_girdview);
		bar = (ProgressBar) findViewById(R.id.painting_progressBar);
		
		back.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		
	}

	// 实（虚）例化数据
	private void initdata() {
		// Must run before getData, whose callback appends to baseAppInfos and needs httpUtil.
		baseAppInfos = new ArrayList<BaseAppInfo>();
		appManagerUtil = AppManagerUtil.getInstance();
		httpUtil = new HttpUtil();
		getData();
	}

	// 联网，解析
	private void getData() {
		int language = BaseApplication.getLanguageType();
		String channel = BaseApplication.getAppKey();
		int sex = 1;
		age = DayTime();
		String url = UrlUtil.getUrls(category_id, age, sex, language, channel, category, "123", this);
		Log.e("url", url);
		// The request id is the category number plus 3000, so category "5" gives 3005;
		// Integer.valueOf throws NumberFormatException for a non-numeric category.
		int state = Integer.valueOf(category) + 3000;
		Log.i("id", "卡片id:" + state);
		httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {
			@Override
			public void OnHttpUtil(String string, int id) {
				try {
					JSONObject obj2 = new JSONObject(string);
					String newStr = obj2.optString("flag");
					// A flag of "0" means there is no usable list. The progress bar is hidden
					// and no adapter is set.
					if ("0".equals(newStr)) {
						String msg = getResources().getString(R.string.loading_page_result);
						Toast.makeText(PaintingActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
						bar.setVisibility(View.GONE);
					} else {
						bookslist = JsonUtil.toList(string, new TypeToken<List<Data>>() {
						}.getType());
						// Parsed items are appended, so a second response would add to the list
						// rather than replace it.
						baseAppInfos.addAll(bookslist);
						// On the first visit every id is stored as false. On later visits only ids
						// absent from the file are stored as true and flagged new, so only items
						// that appear after the first visit get the badge.
						if(isFirst){
							for (int i = 0; i < baseAppInfos.size(); i++) {
								judgeNewEditor.putBoolean(baseAppInfos.get(i).getAppId(),false);
								judgeNewEditor.commit();
							}
						}else{
							for (int i = 0; i < baseAppInfos.size(); i++) {
								if(!judgeNewSp.contains(baseAppInfos.get(i).getAppId())){
									judgeNewEditor.putBoolean(baseAppInfos.get(i).getAppId(),true);
									baseAppInfos.get(i).setNew(true);
									judgeNewEditor.commit();
								}
							}
						}
						
						// The adapter is created only once data exists, so AppReceiver ignores
						// broadcasts until this point.
						appAdpter = new PaintingAdapter(PaintingActivity.this, baseAppInfos,PaintingActivity.category);
						gridView.setAdapter(appAdpter);
						bar.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// An answer that is not JSON, such as an error page or an empty body, is told
					// to the user and stops the progress bar.
					Toast.makeText(PaintingActivity.this, getResources().getString(R.string.loading_page_result), Toast.LENGTH_SHORT).show();
					bar.setVisibility(View.GONE);
				}

			}

			@Override
			public void OnPreinstall() {

			}
		});
		// The listener is set before this call because the response is delivered to it.
		httpUtil.getJsonString(url, state, age);
	}

	/**
	 * Caches the info dialog's child views; initDialogView stores it as the dialog view's tag.
	 */
	private class DialogHolder {
		private TextView dialogTitle, dialogDesc;
		private Button dialogCancel;
		private Button dialogSure;
		private LinearLayout mGallery;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.painting_back:
			// Back asks for confirmation only while the last download started is still running;
			// otherwise the screen just closes.
			if(myData !=null){
				int state = myData.state;
				// state 2: download in progress
				if(state == AppManagerUtil.DOWNLOAD_ING){
					showDialog();
				}else{
					finish();
				}
			}else{
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes baseAppInfos, the same list the adapter shows.
		BaseAppInfo baseAppInfo = baseAppInfos.get(position);
		appId = baseAppInfo.getAppId();
		appManagerUtil.getLocalInfo(AppManagerUtil._APP);
		if (baseAppInfo instanceof Data) {
			Data _data = (Data) baseAppInfo;
			
			// A file under savePath named after the package marks the item as already downloaded.
			File file = new File(AppManagerUtil.savePath + baseAppInfo.getPackageName());
			if (file.exists()) {
				// Start of a launch; onResume reads it, together with the stored package name, to
				// compute time spent.
				oldSecondTime = TimeUtil.getCurrentTimeSecond();
				
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME,_data.getPackageName());
				if (file.exists()) {
					getItemFile(file);
					getItemposition(position);
					// The painting name is the text after the last dot of the app name, so pic.cat
					// gives cat; a name without a dot is kept whole because lastIndexOf returns
					// -1.
					String paintingName = _data.getAppName().substring(_data.getAppName().lastIndexOf(".")+1);
					// Ages up to 6 open PaintingToolActivity and ages 7 to 12 open
					// PaintingToolActivitys; age 6 matches the first branch, and any other age
					// opens nothing.
					if(age <= 6){
						Intent intent = new Intent();
						intent.setClass(PaintingActivity.this, PaintingToolActivity.class);
						intent.putExtra("paintingname", paintingName);
						startActivity(intent);
					}else if(age >=6 && age <= 12){
						Intent intent = new Intent();
						intent.setClass(PaintingActivity.this, PaintingToolActivitys.class);
						intent.putExtra("paintingname", paintingName);
						startActivity(intent);
					}
				} else {
					Log.e(" ", "已经下载" + file);
				}
			} else {
				// The badge is cleared only when both the item and the stored flag say new, and
				// the cleared flag is saved before the download starts.
				boolean isnew = judgeNewSp.getBoolean(_data.getAppId(),false);
				if(_data.isNew() && isnew){
					judgeNewEditor.putBoolean(_data.getAppId(),false);
					judgeNewEditor.commit();
					_data.setNew(false);
					appAdpter.notifyDataSetChanged();
				}
				mData = _data;
				appManagerUtil.downloadApp(_data);
				
				String chName = _data.getAppName();
				String enName = _data.getPackageName();
				Log.i("chName", "chName:" + chName + "-----enName:" + enName);
				enName = enName.substring(0, enName.lastIndexOf("."));
				Log.i("chName", "chName2:" + chName + "----enName2:" + enName);
				if (!"".equals(chName)) {
					name = chName;
				} else if (!"".equals(enName)) {
					name = enName;
				} else {
					name = "--";
				}
				String msg = getResources().getString(R.string.paint_downing);
				Toast.makeText(getApplication(), msg + name, Toast.LENGTH_SHORT).show();
				myData = _data;
				long useSecond = 0;
				int isNew = 0;
				int isdown = 1;
				HttpUtil.statistics(appId, useSecond, isNew, isdown, Constants.CATEGORY_PICTURE, getApplication());
				
			}
		} else if (baseAppInfo instanceof LocalApp) {
			LocalApp local = (LocalApp) baseAppInfo;
			// Local apps are launched straight from their intent, with no download or statistics.
			startActivitySafely(local.getIntent());
		}
	}

	// 带图片的消息说明
	private void showAppInfoDialog(int position) {
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelpUtils.getInstance();
		}

		initDialogView();
		if (appInfoDialog == null) {
			appInfoDialog = new AlertDialog.Builder(this).setView(dialogView).create();
		}
		// Reads mData, so the item must be chosen before this runs.
		holder.dialogTitle.setText(mData.getAppName());

		// Both br tag forms are removed; a null description is shown as the text "null" through
		// string concatenation.
		if (mData.getAppDesc() != null) {
			holder.dialogDesc.setText(mData.getAppDesc().replace("<br/>", "").replace("<br />", ""));
		} else {
			holder.dialogDesc.setText("" + mData.getAppDesc());
		}

		String progressFormat = getResources().getString(R.string.download_current);
		String progressText = String.format(progressFormat, mData.downSize + " %");

		// state 2: download in progress
		if (mData.state == AppManagerUtil.DOWNLOAD_ING) {
			holder.dialogSure.setText(progressText);
		} else {
			holder.dialogSure.setText(getResources().getString(R.string.install));
		}

		int imgW = BaseApplication.getInstance().getScreenWidth();
		int imgH = BaseApplication.getInstance().getScreenHeight();

		// Images take a third of each screen side. On a 1080 x 1920 screen, type 1 and unknown
		// types get 360 wide by 640 high, and type 2 swaps these to 640 by 360.
		imgW /= 3;
		imgH /= 3;
		if ("1".equals(mData.getPicShowType())) {// 横图
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		} else if ("2".equals(mData.getPicShowType())) {// 竖图
			imgParams = new LinearLayout.LayoutParams(imgH, imgW);
		} else {
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		}

		imgParams.rightMargin = 10;
		// The dialog view is reused, so images from the previous item are removed first.
		holder.mGallery.removeAllViews();
		List<Data.ImageInfo> imgs = mData.getImages();
		for (int i = 0; i < imgs.size(); i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(imgParams);
			bitmapUtils.display(img, imgs.get(i).url);
			holder.mGallery.addView(img);
		}

		holder.dialogCancel.setText(getResources().getString(R.string.back));
		holder.dialogCancel.setOnClickListener(dialogClick);
		holder.dialogSure.setOnClickListener(dialogClick);
		holder.dialogSure.setTag(mData);

		appInfoDialog.show();
		// After show, the dialog window is sized to seven eighths of the screen; a 1080 x 1920
		// screen gives 945 x 1680.
		int W = BaseApplication.getInstance().getScreenWidth() * 7 / 8;
		int H = BaseApplication.getInstance().getScreenHeight() * 7 / 8;
		WindowManager.LayoutParams params = appInfoDialog.getWindow().getAttributes();
		params.width = (W);
		params.height = (H);
		appInfoDialog.getWindow().setAttributes(params);
	}

	private void initDialogView() {
		// Inflates the layout once and then reuses it, getting the holder back from the view tag.
		if (dialogView == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_app_info, null);
			holder = new DialogHolder();
			holder.dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_info_title);
			holder.dialogDesc = (TextView) dialogView.findViewById(R.id.dialog_info_desc);
			holder.dialogDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
			holder.dialogSure = (Button) dialogView.findViewById(R.id.dialog_info_sure);
			holder.dialogCancel = (Button) dialogView.findViewById(R.id.dialog_info_cancel);
			holder.mGallery = (LinearLayout) dialogView.findViewById(R.id.dialog_info_gallery);
			dialogView.setTag(holder);
		} else {
			holder = (DialogHolder) dialogView.getTag();
		}
	}

	// 下载监听
	private BroadcastReceiver AppReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), AppManagerUtil.DOWNLOAD_ACTION)) {
				// Broadcasts that arrive before the list has loaded are ignored.
				if (appAdpter != null) {
					String packName = intent.getStringExtra(AppManagerUtil.DOWNLOAD_PACKNAME);
					int state = intent.getIntExtra(AppManagerUtil.DOWNLOAD_STATE, AppManagerUtil.DOWNLOAD_NO);
					int progress = intent.getIntExtra(AppManagerUtil.DOWNLOAD_PROGRESS, 0);
					appAdpter.updateItem(packName, state, progress);

					// The dialog text changes only when the broadcast is for mData's package and
					// the dialog has been built.
					boolean isOk = (mData != null && holder != null && appInfoDialog != null) && mData.getPackageName().equals(packName);
					if (isOk) {
						String progressFormat = getResources().getString(R.string.download_current);

						// Progress 100 switches the button to the install label and closes the
						// dialog.
						if (progress == 100) {
							String msg = getResources().getString(R.string.install);
							holder.dialogSure.setText(msg);
							appInfoDialog.dismiss();

						} else {
							String progressText = String.format(progressFormat, progress + " " + "%");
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

	// 检查网络
	public void judgeNetwork() {
		// Only warns; onCreate still goes on to request the list.
		if (!JudgeNetworkUtil.judgeConnectNetwork(this)) {
			String msg = getResources().getString(R.string.paint_warnnetwork);
			Toast.makeText(PaintingActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	// 关闭Activity时候下载断网警告对话框
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.paint_warndowning));
		builder.setTitle(getResources().getString(R.string.paint_dialogwarn));
		builder.setPositiveButton(getResources().getString(R.string.paint_dialogconfirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clearing myData keeps the next back press from warning again, and the download
				// is stopped before the screen closes.
				myData = null;
				if(appManagerUtil != null){
					appManagerUtil.stopDownload();
				}
				finish();
			}
		});

		// This choice closes the screen without calling stopDownload.
		builder.setNegativeButton(getResources().getString(R.string.paint_downinback), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

}
