// Stand-in for the video service's player SDK: the video definitions a player can offer.
package com.youku.player;

public enum VideoDefinition {
	VIDEO_STANDARD, VIDEO_HD, VIDEO_HD2
}
