// Stand-in for the video service's player SDK: ad callbacks (the stand-in shows no ads).
package com.youku.player.ui.interf;

public interface IAdInfoCallback {
	void onAdBegin(int adType);

	void onAdCountUpdate(int count);

	void onAdEnd(int adType);
}
