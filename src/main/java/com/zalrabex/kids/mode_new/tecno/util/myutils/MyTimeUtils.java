/*
 * Both methods give seconds since midnight, so a time-of-day string can be compared with the
 * current local time.
 */
package com.zalrabex.kids.mode_new.tecno.util.myutils;

import android.text.format.Time;

public class MyTimeUtils {

	/**
	 * 计算的是从零点到现在的时长（秒）
	 */
	@SuppressWarnings("deprecation")
	public static long getCurrentTime() {
		Time time = new Time();
		time.setToNow();
		int hour = time.hour; // 0-23   
		int minute = time.minute;   
		int second = time.second; 
		return (hour*60*60+minute*60+second);
	}
	
	/**
	 * 将字符串中的时分换算成秒数
	 */
	public static long formatTime(String time){
		String[] times = time.split(":");
		// "07:30" gives 7*3600 + 30*60 = 27000. Anything after the minutes is ignored, and a
		// string with no colon or with non-numeric parts throws.
		return (Long.valueOf(times[0])*60*60+Long.valueOf(times[1])*60);
	}
}
