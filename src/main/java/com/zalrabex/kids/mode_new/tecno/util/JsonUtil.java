/*
 * Turns a JSON answer from the server into a typed list with Gson. The list is taken from the
 * "data" field, or from "data.apps" in toBrand. For malformed JSON, each method logs the error and
 * returns null.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

        public static <T> List<T> toList(String json, Type typeOfT) {
            String tag="JsonUtil";
            Gson gson = new Gson();
            List<T> list = null;
            try {
                // optString gives an empty string when the data field is missing.
                String newStr=new JSONObject(json).optString("data");
                Log.i(tag, "newStr="+newStr);
                list = gson.fromJson(newStr, typeOfT);
                // An answer without data gives no list from Gson; the callers add it to theirs.
                if (list == null) {
                    list = new ArrayList<T>();
                }
                Log.i(tag,"list="+list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        /**
         * Works like toList but without logging and without the empty-list fallback, so a missing
         * data field gives null.
         */
        public static <T> List<T> toList2(String json, Type typeOfT) {
            Gson gson = new Gson();
            List<T> list = null;
            try {
                String newStr=new JSONObject(json).optString("data");
                list = gson.fromJson(newStr, typeOfT);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        public static <T> List<T> toBrand(String json, Type typeOfT) {
        Gson gson = new Gson();
        List<T> list = null;
        try {
            // getJSONObject throws when data is absent or is not an object; the catch then logs
            // the error and null is returned.
            String newStr=new JSONObject(json).getJSONObject("data").optString("apps");
            list = gson.fromJson(newStr, typeOfT);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
