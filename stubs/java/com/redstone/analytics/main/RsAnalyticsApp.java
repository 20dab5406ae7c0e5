// Stand-in for the analytics service's client: keeps its settings and hands one JSON data packet to the notify callback; nothing is sent over the network.
package com.redstone.analytics.main;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RsAnalyticsApp {
	private static final String TAG = "RsAnalyticsApp";
	private static RsAnalyticsApp instance;
	private Context context;
	private IRsAnalyticsDeviceHook deviceHook;
	private IRsAnalyticsNotify notify;
	private boolean fullVersion;
	private boolean logOn;
	private boolean wifiOnly;
	private boolean trafficStats;
	private String channel;
	private String serverUrl;
	private List<String> specAppList = new ArrayList<String>();

	public static synchronized RsAnalyticsApp getInstance() {
		if (instance == null)
			instance = new RsAnalyticsApp();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setFullVersion(boolean fullVersion) {
		this.fullVersion = fullVersion;
	}

	public void setDeviceHook(IRsAnalyticsDeviceHook deviceHook) {
		this.deviceHook = deviceHook;
	}

	public void setNotify(IRsAnalyticsNotify notify) {
		this.notify = notify;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setLogOn(boolean logOn) {
		this.logOn = logOn;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setSpecAppList(List<String> specAppList) {
		this.specAppList = new ArrayList<String>(specAppList);
	}

	public void enableTrafficStats() {
		trafficStats = true;
	}

	/** Builds one packet from the device hook and the settings and hands it to the notify callback. */
	public void create() {
		if (deviceHook == null || notify == null)
			return;
		JSONObject packet = new JSONObject();
		try {
			packet.put("manufacturer", orNull(deviceHook.getManufacturer()));
			packet.put("model", orNull(deviceHook.getModel()));
			packet.put("release", orNull(deviceHook.getSystemReleaseVersion()));
			packet.put("baseband", orNull(deviceHook.getBaseband()));
			packet.put("deviceId", orNull(deviceHook.getDeviceId()));
			packet.put("carrier", orNull(deviceHook.getCarrier()));
			packet.put("imsi", orNull(deviceHook.getImsi()));
			packet.put("channel", orNull(channel));
			packet.put("fullVersion", fullVersion);
			packet.put("wifiOnly", wifiOnly);
			packet.put("serverUrl", orNull(serverUrl));
			packet.put("specAppList", new JSONArray(specAppList));
			packet.put("trafficStats", trafficStats);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		String data = packet.toString();
		if (logOn)
			Log.d(TAG, data);
		notify.postProtocalDataPacket(data);
	}

	public void destroy() {
		context = null;
		deviceHook = null;
		notify = null;
	}

	private static Object orNull(String value) {
		return value == null ? JSONObject.NULL : value;
	}
}
