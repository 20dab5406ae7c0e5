/*
 * Wraps UUID.randomUUID, so each call returns a fresh random type-4 identifier and nothing is kept
 * between calls.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import java.util.UUID;

public class UID {

	 public static UUID getUUID() {
	        // 创建一个新随机 UUID。
	        return UUID.randomUUID();
	 }

}
