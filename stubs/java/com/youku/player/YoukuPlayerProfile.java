// Stand-in for the video service's player SDK: the platform the player runs on (not 10004, so the controller shows its views).
package com.youku.player;

public class YoukuPlayerProfile {
	public static int PLATFORM = 10001;
}
