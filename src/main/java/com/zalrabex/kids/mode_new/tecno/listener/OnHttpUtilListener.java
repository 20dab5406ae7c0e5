/*
 * Callbacks: a message with an int code, and a preinstall hook.
 */
package com.zalrabex.kids.mode_new.tecno.listener;

public interface OnHttpUtilListener {
	public void OnHttpUtil(String msg,int tip);

	public void OnPreinstall();
}
