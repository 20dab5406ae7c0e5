// Stand-in for the video service's player SDK: details of a playback error.
package com.youku.player.base;

public class PlayerErrorInfo {
	private final String desc;
	private final String webUrl;

	public PlayerErrorInfo(String desc, String webUrl) {
		this.desc = desc;
		this.webUrl = webUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
