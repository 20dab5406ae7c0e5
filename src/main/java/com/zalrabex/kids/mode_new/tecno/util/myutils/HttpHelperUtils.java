/*
 * Shares one HttpUtils created with a timeout of 10000; getInstance sets a cache expiry of 5000 on
 * it each time before returning it. sendStatistics builds a GET URL from the statistics path and
 * its four values and sends it asynchronously. Its callbacks are empty, so neither success nor
 * failure reaches the caller.
 */
package com.zalrabex.kids.mode_new.tecno.util.myutils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrabex.kids.mode_new.tecno.util.Api;

public class HttpHelperUtils {

	private static HttpUtils httpUtils = new HttpUtils(10000);

	public static HttpUtils getInstance() {

		httpUtils.configCurrentHttpCacheExpiry(5000);
		return httpUtils;
	}
     /**
      * 统计
      */
	public static void sendStatistics(String page_id, String session_id,
			String channel_id, String type, Context context) {

		String url = Api.APIItem.STATISTICS_PATH.getItemString(context)
				+ "page_id=" + page_id + "&session_id=" + session_id
				+ "&channel_id=" + channel_id + "&type_id=" +type;


        System.out.println(url);

		// Uses the field directly, so the cache expiry set by getInstance applies only if
		// getInstance has run before.
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						
					}
				});
		
	}
}
