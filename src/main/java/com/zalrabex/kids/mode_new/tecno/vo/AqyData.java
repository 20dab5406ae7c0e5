/*
 * Holds the fields of one video answer as strings; only videoUrl has a getter, so albumId, qipuId,
 * tvId, contentType and html5PlayUrl are only written in this class.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * The video a cartoon's iQiyi url answers with.
 */
public class AqyData {
	private String albumId;
	private String qipuId;
	private String tvId;
	private String contentType;
	private String html5PlayUrl;
	/**
	 * Null until setVideoUrl is called.
	 */
	private String videoUrl;

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setQipuId(String qipuId) {
		this.qipuId = qipuId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHtml5PlayUrl(String html5PlayUrl) {
		this.html5PlayUrl = html5PlayUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
