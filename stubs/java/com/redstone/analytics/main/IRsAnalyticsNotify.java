// Stand-in for the analytics service's client: receives each data packet the client builds.
package com.redstone.analytics.main;

public interface IRsAnalyticsNotify {
	void postProtocalDataPacket(String postData);
}
