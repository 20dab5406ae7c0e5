/*
 * Holds one shared xUtils HttpUtils client, built with a timeout value of 10000, and sends
 * statistics GET requests through it. Each call to getInstance resets the cache expiry to 10000 ms
 * before it returns the client.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHelperUtils {
    private static HttpUtils httpUtils = new HttpUtils(10000);

    public static HttpUtils getInstance() {
        httpUtils.configCurrentHttpCacheExpiry(10000L);
        return httpUtils;
    }

    public static void sendStatistics(String page_id, String session_id, String channel_id, String type, Context context) {
        // The parameters are put straight into the query string without encoding. The callback
        // ignores both the response and any failure.
        String url = Api.APIItem.STATISTICS_PATH.getItemString(context) +
                Api.PAGE_ID + "=" + page_id +
                "&" + Api.SESSION_ID + "=" + session_id +
                "&" + Api.CHANNEL_ID + "=" + channel_id +
                "&" + Api.TYPE + "=" + type;
        System.out.println(url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

}
