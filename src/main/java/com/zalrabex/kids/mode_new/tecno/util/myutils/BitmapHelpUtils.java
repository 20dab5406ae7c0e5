/*
 * Keeps one BitmapUtils, built when the class loads from the application instance, the icon
 * directory and a 0.5 factor, so the application must exist before first use. Each getInstance
 * call applies RGB_565 decoding and a seven-thread pool to that shared object again before
 * returning it.
 */
package com.zalrabex.kids.mode_new.tecno.util.myutils;

import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.util.FileUtils;

public class BitmapHelpUtils {
	private static BitmapUtils bitmapUtils = new BitmapUtils(BaseApplication.getInstance(), FileUtils.getIconDir(),0.5f);
	public static BitmapUtils getInstance(){
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configThreadPoolSize(7);
		return bitmapUtils;
	}
}
