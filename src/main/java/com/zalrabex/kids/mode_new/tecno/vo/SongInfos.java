/*
 * Holds album and song fields as strings, each written through its own setter; the class has no
 * getters, so nothing here reads them back.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * An album (zhuanji fields) or a song of an album (song fields).
 */
public class SongInfos {
	/**
	 * The zhuanji fields and the song fields share one type, so an instance of either kind leaves
	 * the other group null.
	 */
	private String zhuanjiId;
	private String zhuanjiName;
	private String zhuanjiDesc;
	private String zhuanjiIcon;
	private String picShowType;
	private String songId;
	private String songName;
	/**
	 * songTime is kept as a string and not parsed here.
	 */
	private String songTime;
	private String songPackageName;
	private String songDesc;
	private String songIconUri;
	/**
	 * songDownUri and songIconUri are kept as given, not resolved or checked.
	 */
	private String songDownUri;

	public void setZhuanjiId(String zhuanjiId) {
		this.zhuanjiId = zhuanjiId;
	}

	public void setZhuanjiName(String zhuanjiName) {
		this.zhuanjiName = zhuanjiName;
	}

	public void setZhuanjiDesc(String zhuanjiDesc) {
		this.zhuanjiDesc = zhuanjiDesc;
	}

	public void setZhuanjiIcon(String zhuanjiIcon) {
		this.zhuanjiIcon = zhuanjiIcon;
	}

	public void setPicShowType(String picShowType) {
		this.picShowType = picShowType;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongTime(String songTime) {
		this.songTime = songTime;
	}

	public void setSongPackageName(String songPackageName) {
		this.songPackageName = songPackageName;
	}

	public void setSongDesc(String songDesc) {
		this.songDesc = songDesc;
	}

	public void setSongIconUri(String songIconUri) {
		this.songIconUri = songIconUri;
	}

	public void setSongDownUri(String songDownUri) {
		this.songDownUri = songDownUri;
	}
}
