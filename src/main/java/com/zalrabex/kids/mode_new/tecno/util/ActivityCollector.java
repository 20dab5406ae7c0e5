/*
 * A static list to which addActivity appends each activity given, duplicates included.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}
}
