/*
 * Plain holder of one page's fields, all kept as strings, so callers must parse second themselves.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * One page of a picture book, as listed in the book's 1.txt.
 */
public class BookData {
	/**
	 * Written by setId and never read in this class.
	 */
	private String id;
	/**
	 * mp3File and background are returned exactly as set; no path is resolved here.
	 */
	private String mp3File;
	private String background;
	private String subTitle1;
	private String subTitle2;
	private String second;

	public void setId(String id) {
		this.id = id;
	}

	public String getMp3File() {
		return mp3File;
	}

	public void setMp3File(String mp3File) {
		this.mp3File = mp3File;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getSubTitle1() {
		return subTitle1;
	}

	public void setSubTitle1(String subTitle1) {
		this.subTitle1 = subTitle1;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
