// Stand-in for the video service's player SDK: the callbacks a player view reports through.
package com.youku.player.ui.interf;

import com.youku.player.base.PlayerErrorInfo;
import com.youku.player.module.VideoCacheInfo;
import com.youku.player.module.VideoInfo;

public interface IPlayerInfoCallback {
	void onVideoInfoGetted(boolean success, VideoInfo videoInfo);

	void onVideoSizeChanged(int width, int height);

	void onVideoDefinitionChanged();

	void onTimeout();

	void onStartRenderVideo();

	void onSeekComplete();

	void onRealVideoStart();

	void onPrepared();

	void onNetSpeedChanged(int speed);

	void onLoading();

	void onLoaded();

	void onError(int what, PlayerErrorInfo errorInfo);

	void onDecodeChanged(boolean isHardware);

	void onComplete();

	void onBufferingUpdate(int percent);

	void OnCurrentPositionChanged(int currentPosition);

	void needPay(String vid);

	void onVideoNeedPassword(int event);

	VideoCacheInfo getVideoCacheInfo(String vid);
}
