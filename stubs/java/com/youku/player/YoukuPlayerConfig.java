// Stand-in for the video service's player SDK: global player settings, kept as given.
package com.youku.player;

import android.content.Context;

public class YoukuPlayerConfig {
	private static boolean log;
	private static String clientId;
	private static String clientSecret;
	private static Context context;
	private static String initialParam;

	public static void setLog(boolean on) {
		log = on;
	}

	public static void setClientIdAndSecret(String id, String secret) {
		clientId = id;
		clientSecret = secret;
	}

	public static void onInitial(Context ctx, String param) {
		context = ctx;
		initialParam = param;
	}

	public static boolean isLog() {
		return log;
	}

	public static String getClientId() {
		return clientId;
	}

	public static String getClientSecret() {
		return clientSecret;
	}

	public static Context getContext() {
		return context;
	}

	public static String getInitialParam() {
		return initialParam;
	}
}
