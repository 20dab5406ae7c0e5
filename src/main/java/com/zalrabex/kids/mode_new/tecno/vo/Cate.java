/*
 * Holds a category's id, texts and image references plus an optional decoded bitmap;
 * MyCoverFlowAdapter shows that bitmap when set and a default cover while it is null.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

import android.graphics.Bitmap;

/**
 * A category of a section, shown as a cover.
 */
public class Cate {
	private String id;
	/**
	 * Set but never read in this class.
	 */
	private String name;
	private String cateImage;
	private String images;
	private String appDesc;
	/**
	 * Null until setCateBitmap is called.
	 */
	private Bitmap cateBitmap;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCateImage() {
		return cateImage;
	}

	public void setCateImage(String cateImage) {
		this.cateImage = cateImage;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public Bitmap getCateBitmap() {
		return cateBitmap;
	}

	public void setCateBitmap(Bitmap cateBitmap) {
		this.cateBitmap = cateBitmap;
	}
}
