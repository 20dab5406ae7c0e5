/*
 * Current wall-clock time in whole seconds since the epoch, truncated.
 */
package com.zalrabex.kids.mode_new.tecno.util;

public class TimeUtil {

	public static long getCurrentTimeSecond() {
		return System.currentTimeMillis() / 1000;
	}
}
