// Stand-in for the video service's player SDK: the info reported once a video is found (the app reads none of it).
package com.youku.player.module;

public class VideoInfo {
}
