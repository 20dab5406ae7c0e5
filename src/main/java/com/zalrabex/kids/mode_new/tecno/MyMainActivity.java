/*
 * Home screen on which four images each choose a content category and open ChildActivity, another
 * image opens AboutActivity, and a date dialog records the child's birth date. onCreate reads the
 * saved birth year and wires the views. On API 23 and later it asks for the storage and phone
 * permissions. It opens the birth date dialog only on the first run. The chosen category reaches
 * ChildActivity through category_id, set just before startActivity, not through the intent. Birth
 * data lives in the "birth" preferences and the first-run flag in "share".
 */
package com.zalrabex.kids.mode_new.tecno;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.ActivityCollector;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.myutils.Analytics;
import com.zalrabex.kids.mode_new.tecno.vo.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyMainActivity extends MyBaseActivity implements View.OnClickListener{
	
	private ImageView iv_listen,iv_play,iv_say,iv_see,main_day,main_about;
	private String tag = "MyMainActivity";
	private FrameLayout frameLayout1;
	private RelativeLayout main_bg;
	/**
	 * Set only when a birth date is confirmed; they are never saved, so they are empty again after
	 * a restart.
	 */
	public static String userMonth = "";
	public static String userDay = "";
	
	SharedPreferences birthSharedPreferences;
	private String birthStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		birthSharedPreferences = getApplication().getSharedPreferences("birth", MODE_PRIVATE);
		// userYear starts from the saved year, or "2015" when no date has been confirmed yet.
		userYear = birthSharedPreferences.getString("year", "2015");
		Log.i("cache","缓存目录"+getCacheDir());
		init();
		judgeFirstIn();
		String path = Environment.getExternalStorageDirectory().getPath();
        Log.i(tag, "设备的绝对路径："+path);
		Analytics.doAnalytics(getApplicationContext());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityCollector.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing this screen ends the whole process: the Umeng agent and the app's analytics are
		// stopped first, then System.exit(0) runs.
		MobclickAgent.onKillProcess(this);
		Analytics.cancelDoAnalytics();
		System.exit(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		iv_see = (ImageView) findViewById(R.id.iv_see);
		iv_listen=(ImageView) findViewById(R.id.iv_listen);
		iv_play=(ImageView) findViewById(R.id.iv_play);
		iv_say=(ImageView)findViewById(R.id.iv_say);
		main_day = (ImageView) findViewById(R.id.mian_day);
		main_about = (ImageView) findViewById(R.id.main_about);
		main_bg = (RelativeLayout) findViewById(R.id.main_bg);
		iv_see.setOnClickListener(this);
		iv_listen.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_say.setOnClickListener(this);
		main_day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				birthDay();
			}
		});
		main_about.setOnClickListener(this);
		// Runtime permission requests exist only from API 23, which requestMissingPermissions
		// targets.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			requestMissingPermissions();
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestMissingPermissions(){
	
		// addPermission puts every missing permission into permissionsList; both branches below
		// send that same list with code 124, so permissionsNeeded does not change the outcome.
		List<String> permissionsNeeded = new ArrayList<String>();
		
		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("Read Storage");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write Storage");
		if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
			permissionsNeeded.add("Call Phone");
		
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}else{
			Log.i("lala", "//////");
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=124;
	@Override
	public void onClick(View v) {
		// The intent carries no extras; each case sets category_id before starting ChildActivity,
		// and ChildActivity reads it from there.
		Intent intent =new Intent(this,ChildActivity.class);
		switch(v.getId()){
		    case R.id.main_about:
			    Intent about = new Intent(this,AboutActivity.class);
			    startActivity(about);
		    	break;
			case R.id.iv_see:
				category_id = Constants.CATEGORY_CARTOON;
				startActivity(intent);
				break;
			case R.id.iv_say:
				category_id = Constants.CATEGORY_PICTURE;
				startActivity(intent);
				break;
			case R.id.iv_play:
				category_id = Constants.CATEGORY_INITIATE;
				startActivity(intent);
				break;
			case R.id.iv_listen:
				category_id = Constants.CATEGORY_SONG;
				startActivity(intent);
				break;
			default:
				break;
			}
	}
	public void judgeFirstIn(){
		SharedPreferences sharedPreferences = getSharedPreferences("share",MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);//取出值,并给初始值true
		if (isFirstRun) {
			Log.d("", "第一次");
			birthDay();
		// The flag is cleared in the same call that opens the dialog, not in its confirm listener,
		// so cancelling the dialog still ends the first-run state.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstRun", false);
		editor.commit();//改为false
		}
		else {//非第一次运行为false
			Log.d("", "非第一次");
		}
	}
	public void birthDay(){
		// The dialog opens on the saved date, or on "2015-1-1" before any date has been saved.
		birthStr = birthSharedPreferences.getString("birthStr", "2015-1-1");
		final DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.Dialog, birthStr);
		dateDialog.setTitle(getResources().getString(R.string.main_birthtitle));
		dateDialog.setBackButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dateDialog.setConfirmButton(getResources().getString(R.string.paint_dialogconfirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				birthStr = dateDialog.getDate();
				// The date is split on '-' into year, month and day; Calendar.MONTH counts from 0,
				// hence the month + 1 in the check below.
				String[] birthDateStr = birthStr.split("-");
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);//获取年月日
				int month = cal.get(Calendar.MONTH);//获取到的月份是从0开始计数
				int day = cal.get(Calendar.DAY_OF_MONTH);
				// 只保存不晚于今天的出生日期
				if (Integer.valueOf(birthDateStr[0]) <= year
						&& (Integer.valueOf(birthDateStr[0]) != year || Integer.valueOf(birthDateStr[1]) <= (month + 1))
						&& (Integer.valueOf(birthDateStr[0]) != year || Integer.valueOf(birthDateStr[1]) != (month + 1) || Integer.valueOf(birthDateStr[2]) <= day)) {
					userYear = birthDateStr[0];
					userMonth = birthDateStr[1];
					userDay = birthDateStr[2];
					String myBirth = userYear + "-" + userMonth + "-" + userDay;//将出生日期拼成字符串
					// Only birthStr and year are stored, and onCreate reads the year back into
					// userYear on the next start.
					SharedPreferences.Editor birthEditor = birthSharedPreferences.edit();
					birthEditor.putString("birthStr", myBirth);
					birthEditor.putString("year", userYear);
					birthEditor.commit();
				}
			}
		});
		dateDialog.show();   

		Log.e(tag, "年："+userYear+"月："+userMonth+"日："+userDay);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}

}
