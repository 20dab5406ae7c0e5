/*
 * Adds a public state, 0 until set, and the package's launch intent, null when the package has
 * none.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

import android.content.Intent;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

/**
 * An app installed on the device.
 */
public class LocalApp extends BaseAppInfo {
	public int state;

	public Intent getIntent() {
		return BaseApplication.getPackManagerInstance().getLaunchIntentForPackage(getPackageName());
	}
}
