/*
 * Fetches a JSON page over GET and passes it to a registered listener. When the answer is empty or
 * the request fails, it falls back to a cached file for that state. A successful non-empty answer
 * is passed on first and then written to that cache, so later failures can reuse it. Call
 * setOnHttpUtilListener before getJsonString, because both callbacks call the listener directly. A
 * static method also sends a usage statistics request tagged with a stored token id.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrabex.kids.mode_new.tecno.R;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

import java.io.File;

public class HttpUtil {
    private HttpUtils utils;
    private OnHttpUtilListener listener;

    public HttpUtil() {
        // utils is always null in a fresh instance, so every HttpUtil uses the shared client from
        // HttpHelperUtils.
        if (utils == null) {
            utils = HttpHelperUtils.getInstance();
        }

    }

    /**
     * state also serves as the cache category id, so a state of 2 with age 8 reads and writes
     * 2_json_cache.json under the "nine" folder.
     */
    public void getJsonString(final String url, final int state, final int age) {
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (!TextUtils.isEmpty(responseInfo.result)) {
                    listener.OnHttpUtil(responseInfo.result, state);
                    JsonCacheUtils.writeJson(FileUtils.getJsonCacheFilePath("" + state, age), responseInfo.result);
                } else {
                    listener.OnHttpUtil(JsonCacheUtils.readJson(FileUtils.getJsonCacheFilePath("" + state, age)), state);
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // When no cache file exists, the listener first gets OnPreinstall, then a toast
                // shows the loading_page_result string, and then OnHttpUtil receives an empty
                // string.
                File file = new File(FileUtils.getJsonCacheFilePath("" + state, age));
                if (!file.exists()) {
                    listener.OnPreinstall();
                    String string = BaseApplication.getInstance().getResources().getString(R.string.loading_page_result);
                    Toast.makeText(BaseApplication.getInstance(), string, Toast.LENGTH_SHORT).show();

                    listener.OnHttpUtil("", state);
                } else {
                    listener.OnHttpUtil(JsonCacheUtils.readJson(FileUtils.getJsonCacheFilePath("" + state, age)), state);
                }

            }
        });
    }

    public void setOnHttpUtilListener(OnHttpUtilListener listener) {
        this.listener = listener;
    }

    public static void statistics(String appId, long useSecond, int isNew, int
            isdown, String categoryId, Context context) {

        int age = 2;
        // When no token id is stored, one is made from a UUID and stored under the same keys, so
        // later calls reuse it.
        String tokenId = (String) PfUtil.get(Api.SAVE_UUID, Api.TOKENID, "");
        Log.i("url", "tokenId:" + tokenId);
        if ("".equals(tokenId)) {
            tokenId = UID.getUUID().toString();
            Log.i("url", "uid:" + tokenId);
            PfUtil.put(Api.SAVE_UUID, Api.TOKENID, tokenId);
        }
        String channelId = BaseApplication.getAppKey();
        String url = Api.APIItem.STATISTICS.getItemString(context) + "appId=" + appId + "&tokenId=" + tokenId +
                "&runTime=" + useSecond + "&isStart=" + isNew + "&isNew=" + isdown + "&categoryId=" + categoryId +
                "&channelId=" + channelId + "&age=" + age + "&lang=" + BaseApplication.getLanguageType();


        Log.i("url", "url" + url);
        // This uses a separate client with a null callback, so the outcome of the request is never
        // observed.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null);
    }

}
