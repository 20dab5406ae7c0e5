package com.zalrabex.kids.mode_new.tecno.vo;

import android.content.Intent;
import android.text.TextUtils;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;

import java.util.List;

/**
 * One item of a content list, filled by Gson from the server's JSON (field names are its keys).
 */
public class Data extends BaseAppInfo {
	private String appName;
	private String appDesc;
	private String icon;
	private List<ImageInfo> images;
	private String downUrl;
	private String picShowType;
	private String versionCode;
	private String songSaveUri;
	/** One of AppManagerUtil.DOWNLOAD_NO, DOWNLOAD_ING, DOWNLOAD_NOINSTALL, DOWNLOAD_LOCAL. */
	public int state = AppManagerUtil.DOWNLOAD_NO;
	/** Download progress in percent. */
	public int downSize;

	public static class ImageInfo {
		public String url;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getIcon() {
		return icon;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getPicShowType() {
		return picShowType;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setSongSaveUri(String songSaveUri) {
		this.songSaveUri = songSaveUri;
	}

	/**
	 * Where the download of downUrl is saved, or "" without a download url.
	 */
	public String getSavePath() {
		if (TextUtils.isEmpty(downUrl)) {
			return "";
		}
		return AppManagerUtil.getInstance().getSavePath() + AppManagerUtil.getAppName(downUrl);
	}

	/**
	 * Whether the package is installed on the device.
	 */
	public boolean isExistDevice() {
		return !TextUtils.isEmpty(getPackageName()) && BaseApplication.getLocalInfo(getPackageName()) != null;
	}

	/**
	 * The installed package's launch intent, or null when it has none.
	 */
	public Intent getIntent() {
		return BaseApplication.getPackManagerInstance().getLaunchIntentForPackage(getPackageName());
	}
}
