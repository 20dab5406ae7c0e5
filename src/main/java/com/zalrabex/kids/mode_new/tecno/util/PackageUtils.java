package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class PackageUtils {

	/**
	 * Opens the system installer for an existing .apk file and returns 1. Any other file (songs,
	 * books) or a missing one returns 0, and -1 when the installer could not be started.
	 */
	public static int install(Context context, String filePath) {
		if (filePath == null || !filePath.toLowerCase().endsWith(".apk")) {
			return 0;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return 0;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Log.e("PackageUtils", "install failed: " + filePath, e);
			return -1;
		}
		return 1;
	}
}
