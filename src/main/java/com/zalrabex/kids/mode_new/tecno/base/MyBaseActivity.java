/*
 * A base Activity for the app's screens. onCreate opens the "share" preferences and records the
 * cache directory path in a static field. onResume re-applies immersive full-screen mode and, with
 * onPause, reports the session to the analytics agent. The static fields (selected position, item
 * file, category, user year, age records) are shared by every subclass instance. The static
 * helpers format times, create a folder, and derive an age from the registration year.
 */
package com.zalrabex.kids.mode_new.tecno.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.zalrabex.kids.mode_new.tecno.R;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.HttpUtil;
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Books;
import com.zalrabex.kids.mode_new.tecno.vo.Cate;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MyBaseActivity extends Activity{
	/**
	 * Cache directory path with a trailing '/', filled by onCreate.
	 */
	public static String DATA_DATA="";
	public static int position=0;
	public static List<Cate> CataList;
	public static String category_id = "";
	protected HttpUtil httpUtil;

	protected BitmapUtils bitmapUtils;
	protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	protected static String category;
	protected String filepath;
	protected static File file;
	protected List<Books> bookslist;
	protected List<Data> dataList;
	protected String appId;
	protected AppManagerUtil appManagerUtil;
	protected List<BaseAppInfo> baseAppInfos;
	
	protected static Boolean guideboolean = false;//引导页
	
	public static String userYear = "";//用户注册年份
	protected static int Years;
	public static int recordAge = -1;
	public static int recordAge2 = -1;
	public static int recordAge3 = -1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
		DATA_DATA = getCacheDir().toString() + "/";
		Log.i("data", DATA_DATA);
	}

	@Override
	protected void onResume() {
		super.onResume();
		immersiveMode(); // 开启沉浸式
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 打开宿app */
	public void openapp(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn = new ComponentName(packageName, className);//这个是另外一个应用程序的包名，这个是要跳转的Activity
		intent.setComponent(cn);
		startActivity(intent);
	}


	/**
	 * Drops hours. 3,725,000 ms gives 3725 s, which is 62 minutes and 5 seconds, and 62 % 60
	 * leaves " 02:05 ".
	 */
	public static String toTime(long time) {
		// 传入毫秒数，输出 分：秒

		long s = time / 1000;
		long m = s / 60;
		s = s % 60;
		m = m % 60;
		return String.format(" %02d:%02d ", m, s);
	}

	/**
	 * Calendar.HOUR is the 12-hour field (0 to 11), paired with the minutes of the given duration.
	 * For example, 125,000 ms gives minute 2.
	 */
	public static String getTime(long time) {
		// 输出 当前小时：传入毫秒数的分钟
		Calendar c = Calendar.getInstance();
		long h = c.get(Calendar.HOUR);
		long m = time / 1000 / 60;
		m = m % 60;
		return String.format(" %02d:%02d ", h, m);
	}

	/***
	 * 安全地启动一个activity
	 * 
	 * @param intent
	 * @return 成功启动返回 true 否则返回 false
	 */
	public boolean startActivitySafely(Intent intent) {
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			showToast(getString(R.string.activity_not_found));
			return false;
		} catch (SecurityException e) {
			showToast(getString(R.string.activity_not_found));
			return false;
		} catch (Exception e) {
			showToast(getString(R.string.activity_not_found));
		}
		return false;
	}

	protected void showToast(String str) {
		Toast.makeText(MyBaseActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	protected void getItemFile(File itemFile) {
		file = itemFile;
	}

	protected void getItemposition(int selectedItemPosition) {

		position = selectedItemPosition;

	}
	/**
	 * mkdir creates only the last folder, so the parent must already exist, and its result is not
	 * checked.
	 */
	public static void createPath(String path){
		File mFile = new File(path);
		if(!mFile.exists()){
			mFile.mkdir();
		}
	}
	/** 通过年份数来确认年龄 */
	public static int DayTime() {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if(userYear.equals("")){
			userYear =  Integer.toString(year);
		}
		Log.e("日期", year + "-" + month + "-" + day);
        
		Years = year - Integer.valueOf(userYear);
		
		if(Years<=0){
			Years = 1;
			recordAge = Years;
			recordAge3 = 1;
			return Years;
		}else if(Years>=12){
			Years = 12;
			recordAge2 = Years;
			recordAge3 = 2;
			return Years;
		}else {
			return Years;
		}
	}
	
	private int currentApiVersion ; 
	/**
	 * Runs on every onResume, from API 19 (KITKAT) up, and registers a fresh listener each time.
	 */
	public void immersiveMode(){  
		currentApiVersion= android.os.Build.VERSION.SDK_INT;  
		// This work only for android 4.4  
		if(currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT){  
			getWindow().getDecorView().setSystemUiVisibility
			(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
					View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
			
			
			final View decorView = getWindow().getDecorView();  
			decorView.setOnSystemUiVisibilityChangeListener  
			(new View.OnSystemUiVisibilityChangeListener (){  

				@Override  
				public void onSystemUiVisibilityChange(int visibility) {  
			     // Whenever the fullscreen flag is cleared, for example when the system bars are
			     // revealed, the same hide flags are applied again.
			     if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
					decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                				         View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						    			 View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						    			 View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						    			 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
						    			 View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
						    			 View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                	 } 
			}  
			});  
		}
	}
}
