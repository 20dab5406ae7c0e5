/*
 * Downloads app packages and finds local APKs through a singleton bound to the application
 * context. downloadApp starts an xUtils download into savePath under a .download name. As bytes
 * arrive it updates the caller's Data state and percent, and renames the file once all bytes are
 * in. On success it tries to install the file, and it broadcasts each change through sendReceiver.
 * Paths and the context live in static fields, so getSavePath depends on the constructor having
 * run. Each started handler is kept in a list so stopDownload can reach all of them.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.vo.ApkInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManagerUtil {

	/**
	 * Evaluated once at class load; empty when external storage is not mounted, which
	 * getLocalAPKPath checks before scanning.
	 */
	public final static String SD_CARD = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
			.toString() + "/" : "";
	public static File APP_CACHE;
	public static File APP_FilesDir;
	public static final String _CACHE = "SinoCache/";
	public final static String _APP = "Download/zalrabex/app/";
	public final static String _APPS = "/zalrabex/app/";
	public static   String FILED = "";
	public static   String INSTALL_SUCCESS="install_success";

	/**
	 * Values carried in Data.state and broadcast: 1 after failure, 2 while downloading, 3
	 * downloaded but install did not return 1, and 4 when it did.
	 */
	public static final int DOWNLOAD_ING=2;
	public static final int DOWNLOAD_LOCAL=4;
	public static final int DOWNLOAD_NOINSTALL=3;
	public static final int DOWNLOAD_NO=1;

	public static   String cacheFile="";
	public static   String file;
	public static String savePath;
	private List<ApkInfo> apkInfos;
	
	public static final String DOWNLOAD_ACTION="download_action";
	public static final String DOWNLOAD_PACKNAME="download_packname";
	public static final String DOWNLOAD_PROGRESS="download_progress";
	public static final String DOWNLOAD_STATE="download_state";
	private static AppManagerUtil appManagerUtil;
	private static Context context;

	private HttpUtils http;
	HttpHandler handler;
	List<HttpHandler> handlerList=new ArrayList<HttpHandler>();
	private List<String> localPaths=new ArrayList<String>();
	
	/**
	 * Sets the static context read by getSavePath and the callbacks, configures three request
	 * threads and a ten-second timeout, then fills savePath.
	 */
	private AppManagerUtil(Context context) {
		this.context=context;
		APP_CACHE = this.context.getCacheDir();
		APP_FilesDir = this.context.getExternalFilesDir("");
		Log.i("url","dir:"+APP_FilesDir);
		http=new HttpUtils();
		http.configRequestThreadPoolSize(3);
		http.configTimeout(10*1000);
		getSavePath();
	}

	public static AppManagerUtil getInstance(){
		if(appManagerUtil==null){
			appManagerUtil=new AppManagerUtil(BaseApplication.getInstance());
		}
		return appManagerUtil;
	}

	/**
	 * The setting defaults to true. Every path is the external files dir plus /zalrabex/app/,
	 * except when the setting is true and APP_FilesDir's path is empty, which falls back to
	 * SD_CARD. Must run after the constructor has set context and APP_FilesDir.
	 */
	public static String getSavePath(){

		boolean savePosition = (boolean) PfUtil.get(Constants.SETTING, Constants.DOWNLOAD_SAVE_PATH, true);
		if (savePosition){
			if (!TextUtils.isEmpty(APP_FilesDir.getAbsolutePath())) {
				savePath=context.getExternalFilesDir("").getAbsolutePath() + "/zalrabex/app/";
			} else{
				savePath=SD_CARD + "/zalrabex/app/";
			}
		}else{
			savePath=context.getExternalFilesDir("").getAbsolutePath() + "/zalrabex/app/";
		}
		return savePath;
	}

	/**
	 * Handlers that are already cancelled or paused are skipped; the rest are paused and then
	 * cancelled.
	 */
	public void stopDownload(){
		for (HttpHandler httpHandler:handlerList){
			if (httpHandler!=null&&!httpHandler.isCancelled()&&!httpHandler.isPaused()){
				Log.i("停止","停止下载");
				httpHandler.pause();
				httpHandler.cancel();
			}
		}


	}
	/**
	 * Acts only on the most recently started handler, and only when it is both cancelled and
	 * paused, the state stopDownload leaves it in.
	 */
	public void continueDownload(){
		if(handler!=null&&handler.isCancelled()&&handler.isPaused()){
			Toast.makeText(context, "Download Resume", Toast.LENGTH_SHORT).show();
			handler.resume();
		}
	}

	/**
	 * 下载App并保存到savePath目录
	 *
	 * @param
	 * 			data
	 *
	 */
	public void downloadApp(final Data data) {

		Log.i("state","状态："+data.state);
		file = getAppName(data.getDownUrl());

		// A Data already marked DOWNLOADING is ignored, so a repeated request does not start a
		// second download of the same entry.
		if (data.state != DOWNLOAD_ING){
			data.state = DOWNLOAD_ING;
			Log.i("download","下载地址:"+data.getDownUrl());
			// Spaces and square brackets are percent-encoded. The target gets a .download suffix,
			// the resume flag is true and renaming from the response is false.
			handler=http.download(data.getDownUrl().replace(" ","%20").replace("[","%5b").replace("]","%5d"),
					savePath+file+".download", true,false,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current,
                                              boolean isUploading) {
							Log.i("info","当前下载进度："+current+"/"+total);
							// Integer percent: 250 of 1000 bytes gives 25. A value of 100 becomes
							// 99 unless current equals total, and 0 of 1000 becomes 1, so a
							// started download never reports 0.
							int load = (int) (current * 100 / total);
							if (total != current && load == 100){
								load = 99;
							}
							if (load == 0){
								load = 1;
							}
							// Broadcasts only when the percent changes. When current/total is 1 by
							// integer division, the .download file is renamed to its final name
							// and progress is set to 100 before sending.
							if(data.downSize != load){
								data.downSize = load;
								File file = new File(savePath + getAppName(data.getDownUrl()) + ".download"
								);
								if(current/total==1){
									File file2 = new File(savePath + getAppName(data.getDownUrl()));
									file.renameTo(file2);
									data.downSize = 100;
								}
								data.state=DOWNLOAD_ING;
								sendReceiver(data);

							}
						}
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// PackageUtils.install returning 1 moves the state to DOWNLOAD_LOCAL;
							// anything else leaves DOWNLOAD_NOINSTALL.
							data.state = DOWNLOAD_NOINSTALL;
							if(PackageUtils.install(context,savePath+getAppName(data.getDownUrl()))==1){
								data.state=DOWNLOAD_LOCAL;
							}
							// 提示用户，下载完成！！
							sendReceiver(data);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							int code = error.getExceptionCode();
							Log.i("code","异常码："+code);
							// Code 0 and a socket-timeout message get different toasts. Every
							// failure sets state to DOWNLOAD_NO and progress to 0 before
							// broadcasting.
							if(code == 0){
								Toast.makeText(context, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
							}else if ("java.net.SocketTimeoutException".equals(msg)) {
								Toast.makeText(context, "连接超时，请检查网络后重试", Toast.LENGTH_SHORT).show();
								Log.i("连接超时","连接超时");
							}
							Log.i("failure","HttpException:" + error + "**msg:" + msg);
							data.state = DOWNLOAD_NO;
							data.downSize = 0;

							// 提示用户，下载失败！！
							sendReceiver(data);
						}
					});
			Log.e("下载的文件...",savePath+file);
			// Kept here so stopDownload can pause and cancel it.
			handlerList.add(handler);
		}
	}
	/**
	 * Broadcasts DOWNLOAD_ACTION carrying the package name, state and percent, the three values
	 * receivers read.
	 */
	public void sendReceiver(Data data){
		Intent intent = new Intent(DOWNLOAD_ACTION);
		intent.putExtra(DOWNLOAD_PACKNAME, data.getPackageName());
		intent.putExtra(DOWNLOAD_STATE, data.state);
		intent.putExtra(DOWNLOAD_PROGRESS,  data.downSize);
		context.sendBroadcast(intent);
	}

	/**
	 * Rescans savePath, then keeps only files the package manager can parse, pairing each package
	 * name with its path.
	 */
	public List<ApkInfo> getLocalInfo(String archiveFilePath){
		getLocalAPKPath(archiveFilePath);
		apkInfos=new ArrayList<ApkInfo>();
		PackageManager pm = context.getPackageManager();
		for(String path:localPaths){
			PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if(info!=null){
				String packageName=info.applicationInfo.packageName;
				apkInfos.add(new ApkInfo(packageName,path));
			}
		}
		return apkInfos;
	}

	/**
	 * Runs only when SD_CARD is non-empty; otherwise localPaths keeps its previous contents. It
	 * creates savePath if missing, and the null check covers listFiles failing.
	 */
	private void getLocalAPKPath(String archiveFilePath) {

		if(!TextUtils.isEmpty(SD_CARD)){
			localPaths=new ArrayList<String>();
			File mfile=new File(savePath);
			if(!mfile.exists()){
				mfile.mkdirs();
			}

			File[] files = mfile.listFiles();

			for (int i = 0; files != null && i < files.length; i++) {

				File file = files[i];
				if (checkIsAPKFile(file.getPath())) {
					localPaths.add(file.getPath());
				}
			}
		}

	}

	/**
	 * Compares the text after the last dot, lowercased, so game.APK matches; a name with no dot
	 * compares the whole name.
	 */
	private boolean checkIsAPKFile(String fName) {

		boolean isAPKFile = false;

		String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();

		if (end.equals("apk")) {

			isAPKFile = true;
		}
		return isAPKFile;
	}

	/**
	 * 
	 * 获取App的名称
	 * 
	 * @param url
	 * 
	 * @return
	 * 
	 */

	public static String getAppName(String url) {

		// Last path segment: a/b/game.apk gives game.apk. A query string stays attached to the
		// name.
		String[] strs = url.split("/");

		return strs[strs.length - 1];
	}
	/**
	 *  判断设备是否安装了某 apk
	 *
	 * */
	public static boolean isAvailable(Context context, String packageName){
		// Linear scan over every installed package, matching the name case-insensitively.
		PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息>
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for ( int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true ;
		}
		return false ;
	}


}
