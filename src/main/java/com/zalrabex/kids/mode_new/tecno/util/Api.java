/*
 * Maps each APIItem to one entry of a string-array resource: getItemString picks the array named
 * apilocal or apiforeign by Constants.APILocal and returns the entry at the item's value, trimmed.
 * The String constants beside the enum are key names.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;

public class Api {
    public static final String CHANNEL_ID = "channel_id";
    public static final String TYPE = "type_id";

    public static final String PAGE_ID = "page_id";
    public static final String SESSION_ID = "session_id";
    public static final String SAVE_UUID = "save_uuid";
    public static final String TOKENID = "tokenId";

    public enum APIItem {
        TEST(0), CATEGORIES(1), CATEGORIES_ID(2),LANDING(3), STATISTICS_PATH(4), STATISTICS(5);

        private int value;

        APIItem(int value) {
            this.value = value;
        }

        public String getItemString(Context context) {
            String strs[] = null;

            try{
                if (Constants.APILocal)
                    strs = context.getResources().getStringArray(context.getResources().getIdentifier("apilocal", "array", context.getPackageName()));
                else
                    strs = context.getResources().getStringArray(context.getResources().getIdentifier("apiforeign", "array", context.getPackageName()));
            }catch (Exception e){
            }

            // Any failure to find or load the array leaves strs null and gives "". The array needs
            // value+1 entries: STATISTICS reads index 5, so it needs six.
            return strs != null ? strs[value].trim() : "";
        }

        public int getValue() {
            return this.value;
        }
    }


}
