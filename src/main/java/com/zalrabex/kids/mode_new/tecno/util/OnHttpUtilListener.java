/*
 * Receives HttpUtil's results: either the JSON text with its state, or a preinstall signal when
 * nothing is cached.
 */
package com.zalrabex.kids.mode_new.tecno.util;

public interface OnHttpUtilListener {
    void OnHttpUtil(String jsonString, int state);

    void OnPreinstall();
}
