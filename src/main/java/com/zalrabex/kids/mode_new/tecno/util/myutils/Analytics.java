/*
 * Configures the RsAnalyticsApp singleton and starts it with create(); cancelDoAnalytics stops it
 * with destroy(). doAnalytics supplies several pieces: a device hook that reads build fields, the
 * baseband through reflection, and telephony and Wi-Fi identifiers; a notify object that writes
 * each posted packet to the error log; the application key as the channel; and one package name
 * for traffic statistics. The hook getters that can fail catch their exceptions and return a
 * fallback value.
 */
package com.zalrabex.kids.mode_new.tecno.util.myutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.redstone.analytics.main.IRsAnalyticsDeviceHook;
import com.redstone.analytics.main.IRsAnalyticsNotify;
import com.redstone.analytics.main.RsAnalyticsApp;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Analytics {
	private static final String TAG = "Analytics";

	/**
	 * 调用此方法统计
	 */
	public static void doAnalytics(Context context) {
		RsAnalyticsApp.getInstance().setContext(context);
		// 产品版本号，确保和后台一致.版本判断（国内版和国外版的区分）
		RsAnalyticsApp.getInstance().setFullVersion(false);
		// 设置当前手机设备硬件信息
		RsAnalyticsApp.getInstance().setDeviceHook(
				new RsAnalyticsDeviceInfo(context));
		// 平台数据回调
		RsAnalyticsApp.getInstance().setNotify(new RsNotify());
		// 渠道
		String channel = BaseApplication.getAppKey();
		Log.i("ok", channel);
		// 设置渠道
		RsAnalyticsApp.getInstance().setChannel(channel);
		// app的调试模式
		RsAnalyticsApp.getInstance().setLogOn(true);
		// app上传数据是否仅仅wifi可用
		RsAnalyticsApp.getInstance().setWifiOnly(false);
		// 服务器名地址
		RsAnalyticsApp
				.getInstance()
				.setServerUrl(
						"http://stats-server.example/webservice/rsmanagesys/admin/kids074.html");
		// 特殊产品包名：获取流量统计
		List<String> specAppList = new ArrayList<String>();
		specAppList.add("com.zalrabex.kids.mode_new.tcl");
		RsAnalyticsApp.getInstance().setSpecAppList(specAppList);
		RsAnalyticsApp.getInstance().enableTrafficStats();
		// create() runs only after every setter above, including enableTrafficStats, so the
		// instance starts with its full configuration.
		RsAnalyticsApp.getInstance().create();
	}

	public static void cancelDoAnalytics() {
		RsAnalyticsApp.getInstance().destroy();
	}

	private static class RsNotify implements IRsAnalyticsNotify {

		@Override
		public void postProtocalDataPacket(String postData) {

			Log.e(TAG, "post data = \n" + postData);

		}

	}

	private static class RsAnalyticsDeviceInfo implements IRsAnalyticsDeviceHook {
		private final static String UNKNOWN = "unknown";
		private Context mContext;

		RsAnalyticsDeviceInfo(Context context) {
			mContext = context;
		}

		@Override
		public String getManufacturer() { // 获取设备制造商
			return Build.MANUFACTURER;
		}

		@Override
		public String getModel() { // 获取设备型号
			return Build.MODEL;
		}

		@Override
		public String getSystemReleaseVersion() { // 获取系统版本号
			return Build.VERSION.RELEASE;
		}

		@Override
		public String getBaseband() {
			// Starts as an empty string, so a failed reflective lookup returns "" rather than the
			// "unknown" the other getters use; "no message" is the value returned when the
			// property is unset.
			String baseband = "";
			try {
				// SystemProperties is not in the public SDK, so it is reached by reflection. Its get is
				// static and its constructor private, so no instance is made.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method m = c.getMethod("get", String.class, String.class);
				baseband = (String) m.invoke(null, "gsm.version.baseband", "no message");
				System.out.println("基带版本: " + baseband);
			} catch (Exception e) {
				Log.w(TAG, "baseband not read", e);
			}
			return baseband;
		}

		@Override
		public String getDeviceId() {
			// Falls back in order. An IMEI that is non-empty and does not contain the text "null"
			// gives "IMEI:" plus that IMEI; otherwise the result is "MAC:" plus the Wi-Fi MAC. Any
			// exception on either path leaves "unknown", and a null IMEI with an empty MAC gives
			// "MAC:unknown".
			String id = UNKNOWN;
			try {
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// imei
				String imei = tm.getDeviceId();
				if (!Analytics.isEmpty(imei) && !imei.contains("null")) {
					id = "IMEI:" + imei;
				} else {
					id = "MAC:" + getWifiMacAddress();
				}
			} catch (Exception e) {
			}
			return id;
		}

		@Override
		public String getCarrier() {
			String carrier = UNKNOWN;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = telephonyManager.getSubscriberId();
				if (!Analytics.isEmpty(imsi)) {
					// Keeps the first five characters, so "123456789012345" becomes "12345". An
					// IMSI shorter than five characters throws, and the catch leaves "unknown".
					carrier = imsi.substring(0, 5);
				}
			} catch (Exception e) {
			}
			return carrier;
		}

		@Override
		public String getImsi() {
			String imsi = UNKNOWN;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSubscriberId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Covers a null or empty IMSI from the manager. When the call throws, imsi still holds
			// its initial "unknown" because the assignment never happened.
			if (Analytics.isEmpty(imsi)) {
				imsi = UNKNOWN;
			}
			return imsi;
		}

		private String getWifiMacAddress() {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			if (isEmpty(mac)) {
				mac = UNKNOWN;
			}
			return mac;
		}

	}

	public static boolean isEmpty(String s) {
		return (s == null || s.length() == 0);
	}
}
