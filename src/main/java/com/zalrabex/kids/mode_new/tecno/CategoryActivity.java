/*
 * Lists the apps of one category in a grid and lets the user open, install or download each one.
 * onCreate builds the views, and initdata picks a title image by age and category before getData
 * fetches the list over HTTP. The HTTP callback fills baseAppInfos, marks apps not seen before as
 * new in a per-category preferences file, and sets the grid adapter. Taps either launch an
 * installed app, install a saved APK, or open a detail dialog whose buttons start a download.
 * Download progress arrives as a broadcast that updates both the grid item and the open dialog.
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
import com.zalrabex.kids.mode_new.tecno.adapter.ShowAppAdpter;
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
import com.zalrabex.kids.mode_new.tecno.vo.ApkInfo;
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.vo.LocalApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends MyBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView back;
	private GridView gridView;

	private LinearLayout.LayoutParams imgParams;
	private DialogHolder holder;
	private List<Data> lists;

	private ShowAppAdpter showAppAdpter;
	private String appId;
	private int age;
	private long startTime;
	private long oldSecondTime;
	private String packageName;
	private Dialog appInfoDialog;
	private View dialogView;
	private Data mData;
	/**
	 * Read in onCreate before being overwritten with false, so it is true only on the first visit
	 * to this category; the HTTP callback reads it to decide whether apps are flagged as new.
	 */
	boolean isFirst;
	/**
	 * Preferences file named after the category. It holds the "isfirst" key for the category, plus
	 * one boolean per app id that stays true while the app is unseen.
	 */
	public static SharedPreferences judgeNewSp;
	public static SharedPreferences.Editor judgeNewEditor;
	String name;
	private ProgressBar bar;
	private TextView tvtitle;
	/**
	 * Static, so it is shared by every instance of this activity. It holds the last item whose
	 * download was started from the dialog, and the back button checks it.
	 */
	private static Data myData;
	private String tag = "CategoryActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showcategory);
		age = DayTime();
		init();
		judgeNetwork();
		initdata();

		// 注册下载广播接收器
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(AppManagerUtil.DOWNLOAD_ACTION);
		registerReceiver(AppReceiver, mIntentFilter);

		// These assignments come after initdata() has already issued the request, and the HTTP
		// callback reads isFirst, judgeNewSp and judgeNewEditor.
		judgeNewSp = getSharedPreferences(category, Context.MODE_PRIVATE);
		isFirst = judgeNewSp.getBoolean("isfirst" + category, true);
		judgeNewEditor = judgeNewSp.edit();
		judgeNewEditor.putBoolean("isfirst" + category, false);
		judgeNewEditor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销下载广播
		unregisterReceiver(AppReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		packageName = (String) PfUtil.get(Constants.SETTING, Constants.APP_PAKENAME, "");

		// A name kept from a launch on another screen has no launch time here, so it is not timed.
		if (!TextUtils.isEmpty(packageName) && oldSecondTime > 0) {
			long useSecond = TimeUtil.getCurrentTimeSecond()
					- oldSecondTime;
			if (useSecond > 5) {
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, "");
				boolean isExist = PfUtil.contains(Constants.ISNEW_PACKNAME,
						packageName);
				int isNew = 0;
				int isdown = 0;
				// isNew is 1 only the first time a package is reported. Its name is then recorded
				// under Constants.ISNEW_PACKNAME.
				if (!isExist) {
					isNew = 1;
					PfUtil.put(Constants.ISNEW_PACKNAME, packageName, "");
				}
				HttpUtil.statistics(appId, useSecond, isNew, isdown, Constants.CATEGORY_INITIATE,
						this);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 删除已安装应用的安装包

		if(dataList!=null && dataList.size()>0){

			// A package that is now installed no longer needs its APK. The file path is the save
			// directory plus the file name taken from the item's download URL.
			for(int i = 0; i<dataList.size(); i++){

				String fileName = AppManagerUtil.getAppName(dataList.get(i).getDownUrl());

				if(AppManagerUtil.isAvailable(this, dataList.get(i).getPackageName())){
					String apkPath = AppManagerUtil.savePath+fileName;

					File apkFile = new File(apkPath);
					Log.i("uu", "uu:"+dataList.get(i).getPackageName()+"-------"+apkFile.exists());
					if(apkFile.exists()){
						apkFile.delete();
					}
				}
			}
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.show_back);
		gridView = (GridView) findViewById(R.id.show_girdview);
		tvtitle = (TextView) findViewById(R.id.show_title);
		bar = (ProgressBar) findViewById(R.id.category_progressBar);

		back.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

	}

	private void initdata() {

		// 根据年龄段和分类设置标题图片
		if (age <= 6) {
			switch (category) {
				case Constants.CATEGORY_language:
					tvtitle.setBackgroundResource(R.drawable.child_language);
					break;
				case Constants.CATEGORY_art:
					tvtitle.setBackgroundResource(R.drawable.child_arts);
					break;
				case Constants.CATEGORY_math:
					tvtitle.setBackgroundResource(R.drawable.child_math);
					break;
				case Constants.CATEGORY_science:
					tvtitle.setBackgroundResource(R.drawable.child_science);
					break;
				case Constants.CATEGORY_cognitive:
					tvtitle.setBackgroundResource(R.drawable.child_knowledge);
					break;

				case Constants.CATEGORY_life:
					tvtitle.setBackgroundResource(R.drawable.child_life);
					break;
			}
		} else {
			switch (category) {
				case Constants.CATEGORY_text:
					tvtitle.setBackgroundResource(R.drawable.category_text);
					break;
				case Constants.CATEGORY_yizhi:
					tvtitle.setBackgroundResource(R.drawable.category_yizhi);
					break;
				case Constants.CATEGORY_qipai:
					tvtitle.setBackgroundResource(R.drawable.category_qipai);
					break;
				case Constants.CATEGORY_sports:
					tvtitle.setBackgroundResource(R.drawable.category_sports);
					break;

				case Constants.CATEGORY_family:
					tvtitle.setBackgroundResource(R.drawable.category_family);
					break;

				case Constants.CATEGORY_exploration:
					tvtitle.setBackgroundResource(R.drawable.category_exploration);
					break;
			}
		}
		lists = new ArrayList<Data>();
		baseAppInfos = new ArrayList<BaseAppInfo>();
		appManagerUtil = AppManagerUtil.getInstance();
		httpUtil = new HttpUtil();
		getData();
	}

	private void getData() {

		int language = BaseApplication.getLanguageType();
		String channel = BaseApplication.getAppKey();

        String tokenId = "123";

        int sex = 1;
        int age = DayTime();

        String url = UrlUtil.getUrls(category_id,age,sex,language,channel,category,tokenId,this);
        Log.e("app", url);
		// The category must parse as an integer. For example, category "3" gives request index
		// 1003.
		int state = Integer.valueOf(category) + 1000;
		httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {

			@Override
			public void OnPreinstall() {
			}

			@Override
			public void OnHttpUtil(String string, int index) {
				try {

                    JSONObject object = new JSONObject(string);
                    String newStr = object.optString("flag");
                    // A flag of "0" means no result. A toast is shown, the list stays empty and
                    // the progress bar is hidden.
                    if("0".equals(newStr)){

						String sMsg = getResources().getString(R.string.loading_page_result);

						Toast.makeText(CategoryActivity.this, ""+sMsg,Toast.LENGTH_SHORT).show();
						bar.setVisibility(View.GONE);
                        return;
                    }

					// The result goes into dataList as well, so onStop can later delete the APKs
					// of the apps that were installed.
					dataList = JsonUtil.toList(string, new TypeToken<List<Data>>() {
					}.getType());

					baseAppInfos.addAll(dataList);
					// On the first visit, every app gets a stored false, so nothing in the initial
					// list is shown as new. On later visits, only ids missing from the file are
					// stored as true and flagged new in memory.
					if (isFirst) {
						for (int i = 0; i < baseAppInfos.size(); i++) {
							judgeNewEditor.putBoolean(baseAppInfos.get(i)
									.getAppId(), false);
							judgeNewEditor.commit();
						}
					} else {
						for (int i = 0; i < baseAppInfos.size(); i++) {
							if (!judgeNewSp.contains(baseAppInfos.get(i)
									.getAppId())) {
								judgeNewEditor.putBoolean(baseAppInfos.get(i)
										.getAppId(), true);
								baseAppInfos.get(i).setNew(true);
								judgeNewEditor.commit();
							}
						}
					}
					showAppAdpter = new ShowAppAdpter(CategoryActivity.this,
							baseAppInfos, category);
					gridView.setAdapter(showAppAdpter);

					//去掉进度条
					bar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					// An answer that is not JSON, such as an error page or an empty body, is told
					// to the user and stops the progress bar.
					Toast.makeText(CategoryActivity.this, getResources().getString(R.string.loading_page_result), Toast.LENGTH_SHORT).show();
					bar.setVisibility(View.GONE);
				}
			}
		});
		httpUtil.getJsonString(url, state, age);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_back:
				// A download still in progress triggers a confirmation instead of closing at once;
				// showDialog decides whether to stop it.
				if(myData!= null && myData.state==AppManagerUtil.DOWNLOAD_ING){
					showDialog();
				}else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseAppInfo baseAppInfo = baseAppInfos.get(position);
		appId = baseAppInfo.getAppId();

		// APKs already saved on the device. A matching package name means the file is installed
		// directly and no dialog is shown.
		List<ApkInfo> apkInfo = appManagerUtil.getLocalInfo(appManagerUtil.getSavePath());
		if (baseAppInfo instanceof Data) {
			Data _data = (Data) baseAppInfo;
			Log.i("url", "url:" + _data.getDownUrl());
			boolean isInstall = _data.isExistDevice();
			if (!isInstall) {
				Log.i("url", "info:" + apkInfo.size());
				for(ApkInfo apks : apkInfo){
					Log.i("url", apks.getPackName()+"---"+_data.getPackageName());
					if(apks.getPackName().equals(_data.getPackageName())){
						if(PackageUtils.install(this, _data.getSavePath())==1){

							showAppAdpter.notifyDataSetChanged();
							if (appInfoDialog != null && appInfoDialog.isShowing()) {
								appInfoDialog.dismiss();
							}
						}
						return;
					}
				}

				// The new badge is cleared only when both the in-memory flag and the stored flag
				// are true. After that the app is no longer new on later visits.
				boolean isnew = judgeNewSp.getBoolean(_data.getAppId(),
						false);
				if (_data.isNew() && isnew) {
					judgeNewEditor.putBoolean(_data.getAppId(), false);
					judgeNewEditor.commit();
					_data.setNew(false);
					showAppAdpter.notifyDataSetChanged();

				}
				mData = _data;
				Log.e("app", "appUrl:" + _data.getDownUrl());
				showAppInfoDialog(position);
			} else {
				// The launch time and package name are stored so that onResume can time the
				// session when the user comes back. LocalApp launches below are not timed.
				oldSecondTime = TimeUtil.getCurrentTimeSecond();
				PfUtil.put(Constants.SETTING, Constants.APP_PAKENAME, _data.getPackageName());
				startActivitySafely(_data.getIntent());
			}

		} else if (baseAppInfo instanceof LocalApp) {
			LocalApp local = (LocalApp) baseAppInfo;
			startActivitySafely(local.getIntent());
		}
	}

	// 显示应用详情对话框
	private void showAppInfoDialog(int position) {

		// Initializes the shared image loader on first use.
		if (bitmapUtils == null) {
			bitmapUtils = BitmapHelpUtils.getInstance();
		}
		initDialogView();
		// The dialog and its view are built once and reused for each app. Each call only rewrites
		// the title, description, button text and gallery.
		if (appInfoDialog == null) {
			appInfoDialog = new AlertDialog.Builder(this).setView(dialogView).create();
		}
		holder.dialogTitle.setText(mData.getAppName());
		if (mData.getAppDesc() != null) {
			// Strips both forms of the line-break tag so the description shows as plain text.
			holder.dialogDesc.setText(mData.getAppDesc().replace("<br/>", "").replace("<br />", ""));
		} else {
			holder.dialogDesc.setText("" + mData.getAppDesc());
		}
		String progressFormat = getResources().getString(R.string.download_current);
		String progressText = String.format(progressFormat, mData.downSize + " %");
		if (mData.state == AppManagerUtil.DOWNLOAD_ING) {
			holder.dialogSure.setText(progressText);
		} else {
			holder.dialogSure.setText(getResources().getString(R.string.install));
		}

		int imgW = BaseApplication.getInstance().getScreenWidth() / 3;
		int imgH = BaseApplication.getInstance().getScreenHeight() / 3;
		// Type "2" swaps the width and height. On a 1080x1920 screen, type "1" gives 360x640
		// images and type "2" gives 640x360.
		if ("1".equals(mData.getPicShowType())) {
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		} else if ("2".equals(mData.getPicShowType())) {
			imgParams = new LinearLayout.LayoutParams(imgH, imgW);
		} else {
			imgParams = new LinearLayout.LayoutParams(imgW, imgH);
		}
		imgParams.rightMargin = 10;
		// Clears the images of the previously shown app before adding this one's.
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
		// The Sure listener reads the item back from this tag, not from mData.
		holder.dialogSure.setTag(mData);
		appInfoDialog.show();

		// The window size is set after show(). On a 1080x1920 screen it becomes 945x1680.
		int W = BaseApplication.getInstance().getScreenWidth() * 7 / 8;
		int H = BaseApplication.getInstance().getScreenHeight() * 7 / 8;

		WindowManager.LayoutParams params = appInfoDialog.getWindow()
				.getAttributes();
		params.width = W;
		params.height = H;
		appInfoDialog.getWindow().setAttributes(params);
	}

	private void initDialogView() {
		// Inflates the view once and stores the holder as its tag, so later calls get the same
		// views back without calling findViewById again.
		if (dialogView == null) {
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_app_info, null);
			holder = new DialogHolder();
			holder.dialogTitle = (TextView) dialogView
					.findViewById(R.id.dialog_info_title);
			holder.dialogDesc = (TextView) dialogView
					.findViewById(R.id.dialog_info_desc);
			holder.dialogDesc.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			holder.dialogSure = (Button) dialogView
					.findViewById(R.id.dialog_info_sure);
			holder.dialogCancel = (Button) dialogView
					.findViewById(R.id.dialog_info_cancel);
			holder.mGallery = (LinearLayout) dialogView
					.findViewById(R.id.dialog_info_gallery);
			dialogView.setTag(holder);
		} else {
			holder = (DialogHolder) dialogView.getTag();
		}
	}

	// 安装应用
	private View.OnClickListener dialogClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_info_sure:
					Data data = (Data) v.getTag();
					// A tap while the item is already downloading does nothing, and the dialog
					// stays open showing the progress.
					if (data.state != AppManagerUtil.DOWNLOAD_ING) {
						if (data.state == AppManagerUtil.DOWNLOAD_NOINSTALL && !TextUtils.isEmpty(data.getSavePath())) {
							// 安装程序
							if(PackageUtils.install(CategoryActivity.this, data.getSavePath())==1){

								showAppAdpter.notifyDataSetChanged();
								appInfoDialog.dismiss();
							}
						} else if (data.state == AppManagerUtil.DOWNLOAD_LOCAL) {
							// 直接打开程序就可以
							startActivitySafely(data.getIntent());
							appInfoDialog.dismiss();
						} else {
							// app未下载
							appManagerUtil.downloadApp(data);

							String chName = data.getAppName();
							String enName = data.getPackageName();
							// Drops the last dot-separated segment, so "com.example.game" becomes
							// "com.example". The package name must contain a dot, because a
							// lastIndexOf result of -1 makes substring throw.
							enName = enName.substring(0, enName.lastIndexOf("."));
							if (!"".equals(chName)) {
								name = chName;
							} else if (!"".equals(enName)) {
								name = enName;
							} else {
								name = "--";
							}

							Toast.makeText(getApplication(), getResources().getString(R.string.paint_downing)+name, Toast.LENGTH_SHORT).show();

							// Records the item as the current download, so that the back button
							// warns before leaving.
							passData(data);

							// Reports a download: zero seconds of use, not new, and a download
							// count of 1.
							HttpUtil.statistics(appId, 0, 0, 1, Constants.CATEGORY_INITIATE,
									getApplication());
						}

						appInfoDialog.dismiss();
					}
					break;
				case R.id.dialog_info_cancel:
					appInfoDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Caches the detail dialog's views. It is stored as the dialog view's tag by initDialogView.
	 */
	private class DialogHolder {
		private TextView dialogTitle;
		private TextView dialogDesc;
		private Button dialogSure;
		private Button dialogCancel;
		private LinearLayout mGallery;
	}

	public void passData(Data data){

		myData = data;
	}

	// 检测网络的接口
	public void judgeNetwork() {
		boolean isConnect = JudgeNetworkUtil.judgeConnectNetwork(this);
		if (!isConnect) {
			Toast.makeText(this, getResources().getString(R.string.paint_warnnetwork), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 下载进度广播
	private BroadcastReceiver AppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each progress broadcast updates the grid item for the package first, and also the
			// dialog if it is showing that same package.
			if (TextUtils.equals(intent.getAction(), AppManagerUtil.DOWNLOAD_ACTION)) {
				if (showAppAdpter != null) {
					String packName = intent.getStringExtra(AppManagerUtil.DOWNLOAD_PACKNAME);
					int state = intent.getIntExtra(AppManagerUtil.DOWNLOAD_STATE, AppManagerUtil.DOWNLOAD_NO);
					int progress = intent.getIntExtra(AppManagerUtil.DOWNLOAD_PROGRESS, 0);
					showAppAdpter.updateItem(packName, state, progress);

					if (mData != null && holder!= null && appInfoDialog!=null && mData.getPackageName().equals(packName)) {
						// 设置显示详情下载进度
						String progressFormat = getResources().getString(R.string.download_current);
						// At 100 the button reads Install and the dialog closes. Any other value
						// is shown as a percentage; for example, 42 gives "42 %" in the download
						// format.
						if(progress == 100){
							String msg = getResources().getString(R.string.install);
							holder.dialogSure.setText(msg);
							appInfoDialog.dismiss();
						}else {
							String progressText = String.format(progressFormat, progress+" %");
							// mData.downSize is checked separately from the broadcast value, so a
							// dialog whose item is already at 100 is closed.
							if(mData.downSize==100){
								appInfoDialog.dismiss();
							}
							holder.dialogSure.setText(progressText);
						}
					}
				}
			}
		}
	};

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.paint_warndowning));
		builder.setTitle(getResources().getString(R.string.paint_dialogwarn));
		builder.setPositiveButton(getResources().getString(R.string.paint_dialogconfirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming clears the static download record, stops the download and
						// leaves. The other button leaves without stopping it, so myData still
						// holds the item for the next instance.
						myData = null;
						if ( appManagerUtil != null) {
							appManagerUtil.stopDownload();
						}
						finish();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.paint_downinback),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}
}
