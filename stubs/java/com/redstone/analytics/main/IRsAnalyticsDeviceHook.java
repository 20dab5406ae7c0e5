// Stand-in for the analytics service's client: the device facts the app supplies.
package com.redstone.analytics.main;

public interface IRsAnalyticsDeviceHook {
	String getManufacturer();

	String getModel();

	String getSystemReleaseVersion();

	String getBaseband();

	String getDeviceId();

	String getCarrier();

	String getImsi();
}
