/*
 * Common identity of Data, Books and LocalApp: ids, package name and an isNew flag that is false
 * until setNew; sourceId has a getter but no setter.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

public class BaseAppInfo {
	private String appId;
	private String packageName;
	private String sourceId;
	private boolean isNew;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSourceId() {
		return sourceId;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
