package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * A downloaded apk file and the package it holds.
 */
public class ApkInfo {
	private String packName;
	private String path;

	public ApkInfo(String packName, String path) {
		this.packName = packName;
		this.path = path;
	}

	public String getPackName() {
		return packName;
	}
}
