/*
 * Declares a single no-argument success callback.
 */
package com.zalrabex.kids.mode_new.tecno.listener;

public interface ServiceInterface {
	
	public void success();

}
