/*
 * An Application subclass that stores itself in a static instance during onCreate and configures
 * the player library with logging and client credentials. The static helpers all read that
 * instance, so they work only after onCreate has run. Language is resolved from a stored setting,
 * falling back to the system locale. Display scale is loaded lazily by the screen-size getters and
 * then used for dp/px conversion. Package helpers read app meta-data, check an APK archive, and
 * look up installed packages through a cached PackageManager.
 */
package com.zalrabex.kids.mode_new.tecno.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;
import com.youku.player.YoukuPlayerConfig;

import java.util.Locale;

public class BaseApplication extends Application {
    private float dmDensityDpi = 0.0F;
    private float scale = 0.0F;
    
    private static PackageManager pckMan;
    /** 
     * 自己网站的应用信息
     */
    public static final String CLIENT_ID_WITH_AD = "YOUR_CLIENT_ID"; // 客户端ID
    public static final String CLIENT_SECRET_WITH_AD = "YOUR_CLIENT_SECRET"; // 客户端密码
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set in onCreate; getInstance and every static helper below depend on it.
     */
    public static BaseApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		YoukuPlayerConfig.setLog(true);// 关闭或开启日志,请在正式发布前关闭日志到安全日志的功能,RELEASE VER-> false 

		YoukuPlayerConfig.setClientIdAndSecret(CLIENT_ID_WITH_AD, CLIENT_SECRET_WITH_AD);
		
		YoukuPlayerConfig.onInitial(getApplicationContext(), "");
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * The stored setting defaults to the system language code. Codes are tested in the order en,
	 * es, zh, ar, ru by substring, and anything else maps to English.
	 */
	public static int getLanguageType() {
		String language = (String) PfUtil.get(Constants.SETTING, Constants.LANGUAGE,
				getLanguage());
		if (language.trim().contains("en"))
			return Constants.LANGUAGE_EN;
		if (language.trim().contains("es"))
			return Constants.LANGUAGE_ES;
		if (language.trim().contains("zh"))
			return Constants.LANGUAGE_ZH;
		if (language.trim().contains("ar"))
			return Constants.LANGUAGE_AR;
		if (language.trim().contains("ru"))
			return Constants.LANGUAGE_RU;
		else
			return Constants.LANGUAGE_EN;
	}

	/**
	 * Turns the system language type back into the two-letter code that getLanguageType parses.
	 */
	public static String getLanguage() {

		switch (BaseApplication.systemLanguageType()) {
		case Constants.LANGUAGE_ZH:
			return "zh";
		case Constants.LANGUAGE_EN:
			return "en";
		case Constants.LANGUAGE_ES:
			return "es";
		case Constants.LANGUAGE_AR:
			return "ar";
		case Constants.LANGUAGE_RU:
			return "ru";
		default:
			return "en";
		}
	}

	public static int systemLanguageType() {
		Locale locale = Locale.getDefault();

		String lan = locale.getLanguage();
		System.out.println(lan);

		if (TextUtils.isEmpty(lan))
			return Constants.LANGUAGE_EN;
		if (lan.trim().contains("en"))
			return Constants.LANGUAGE_EN;
		if (lan.trim().contains("es"))
			return Constants.LANGUAGE_ES;
		if (lan.trim().contains("zh"))
			return Constants.LANGUAGE_ZH;
		if (lan.trim().contains("ar"))
			return Constants.LANGUAGE_AR;
		if (lan.trim().contains("ru"))
			return Constants.LANGUAGE_RU;
		else
			return Constants.LANGUAGE_EN;
	}
	/**
	 * Scale is densityDpi divided by the baseline density of 160, so a 480 dpi screen gives 3.0.
	 */
	private void initMetrics(Context paramContext) {
        
		
        DisplayMetrics curMetrics = paramContext.getResources().
                getDisplayMetrics();
        setDmDensityDpi(curMetrics.densityDpi);
        
        scale = getDmDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;
        
        mScreenWidth = curMetrics.widthPixels;
        mScreenHeight = curMetrics.heightPixels;
        
    }

    /**
     * A width still 0 triggers initMetrics. That call also sets scale, which dip2px needs to be
     * non-zero.
     */
    public int getScreenWidth() {
    	if (mScreenWidth == 0){
    		initMetrics(this);
    	}
        return mScreenWidth;
    }
    
    public int getScreenHeight() {
    	if (mScreenHeight == 0){
    		initMetrics(this);
    	}
        return mScreenHeight;
    }
    
	public static float getDmDensityDpi() {
		return BaseApplication.getInstance().dmDensityDpi;
	}
	
	public static void setDmDensityDpi(float density) {
		BaseApplication.getInstance().dmDensityDpi = density;
	}
 	
	/**
	 * At scale 3.0, 10 dp becomes 30.5 and truncates to 30. While scale is still 0, every input
	 * gives 0.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * getInstance().scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		return (int) (pxValue / getInstance().scale + 0.5f);
	}
	/**
	 * Before metrics load (scale 0), the size becomes WRAP_CONTENT. Otherwise it is scaled and
	 * kept at least 1, so 1 at scale 0.5 gives 1 rather than 0. With no instance, the input is
	 * returned unchanged.
	 */
	public static int getSize(int size) {
		if(getInstance() != null){
			if (getInstance().scale == 0) {
				size = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			else {
				size = (int) (size * getInstance().scale);
				if(size < 1){
					size = 1;
				}
			}				
		}
        return size;
    }
	/**
	 * 
	 * 获取appkey
	 * 
	 * @return
	 */
	public static String getAppKey() {
		String ai_UMENG_APPKEY = null;
		try {
			ApplicationInfo ai = BaseApplication.instance.getPackageManager()
					.getApplicationInfo(
							BaseApplication.instance.getPackageName(),
							PackageManager.GET_META_DATA);

			ai_UMENG_APPKEY = ai.metaData.getString("UMENG_APPKEY");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ai_UMENG_APPKEY;
	}
	/**
	 * Parses the APK file at apkPath. Returns true only when its version name, label and package
	 * name are all non-empty; a null path or an unparsable archive gives false.
	 */
	public static boolean isFull(String apkPath)
	{
		boolean full=false;
		if(apkPath!=null)
		{
			PackageManager pm=BaseApplication.getInstance().getPackageManager();
			PackageInfo pakinfo=pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
			
			if(pakinfo!=null)
			{
				ApplicationInfo appinfo=pakinfo.applicationInfo;
				String versionName=pakinfo.versionName;
				String appName=(String) pm.getApplicationLabel(appinfo);
				String pakName=appinfo.packageName;
				
				if(!TextUtils.isEmpty(versionName)&&!TextUtils.isEmpty(appName)&&!TextUtils.isEmpty(pakName))
				{
					full=true;
				}
			}
		}
		return full;
	}
	/**
	 * Returns null when the package is not installed.
	 */
	public static PackageInfo getLocalInfo(String packName)
	{
		PackageManager pm=getPackManagerInstance();
		PackageInfo info=null;
		try {
			info=pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info;
	}

	/**
	 * The PackageManager is fetched once and reused after that.
	 */
	public static PackageManager getPackManagerInstance()
	{
		if(pckMan==null)
			pckMan=getInstance().getPackageManager();
		return pckMan;
	}
}
