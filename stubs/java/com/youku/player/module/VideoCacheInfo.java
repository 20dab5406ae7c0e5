// Stand-in for the video service's player SDK: cache length of a video, as the app's callback answers it.
package com.youku.player.module;

public class VideoCacheInfo {
	public String videoid;
	public int seconds;
}
