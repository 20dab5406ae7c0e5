/*
 * Builds request URLs by appending query pairs to a base string taken from Api.APIItem for the
 * given context. getCateUrl uses the CATEGORIES base, while getUrl and getUrls use CATEGORIES_ID
 * and add album_id; getUrl also adds limit. Values are concatenated as they are, so a null
 * argument appears as the text "null".
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.content.Context;
import android.text.TextUtils;

public class UrlUtil {

	public static String getCateUrl(String category_id, int thisAge, int thisSex, int language, String channel, String tokenId, Context context) {
		// category_id comes first with no leading "&", and sex is placed before age even though
		// age is the earlier parameter. For category "5", age 6 and sex 1 the tail starts
		// "category_id=5&sex=1&age=6".
		String category = "category_id=" + category_id;
		String age = "&age=" + thisAge;
		String sex = "&sex=" + thisSex;
		String lang_id = "&lang_id=" + language;
		String channel_id = "&channel_id=" + channel;
		String tokenIdurl = "&tokenId=" + tokenId;
		String url = Api.APIItem.CATEGORIES.getItemString(context) + category
				+ sex + age + lang_id + channel_id+tokenIdurl;
		return url;
	}

	public static String getUrl(String category_id, int thisAge, int thisSex, int language, String channel, int num, String tokenId,String course_id, Context context) {
		String category = "category_id=" + category_id;
		String age = "&age=" + thisAge;
		String sex = "&sex=" + thisSex;
		String course = "&album_id=" + course_id;
		String lang_id = "&lang_id=" + language;
		// Only this method drops channel_id when channel is null or empty. getCateUrl and getUrls
		// always add it, which gives "&channel_id=" for an empty channel and "&channel_id=null"
		// for null.
		String channel_id = TextUtils.isEmpty(channel) ? "" : ("&channel_id=" + channel);
		String limit = "&limit=" + num;
		String tokenIdurl = "&tokenId=" + tokenId;
		String url = Api.APIItem.CATEGORIES_ID.getItemString(context) + category
				+ sex + age + lang_id + channel_id + limit +course+tokenIdurl;

		return url;
	}

	public static String getUrls(String category_id, int thisAge, int thisSex,
			int language, String channel, String course_id, String tokenId,Context context) {
		String category = "category_id=" + category_id;
		String age = "&age=" + thisAge;
		String sex = "&sex=" + thisSex;
		String lang_id = "&lang_id=" + language;
		String channel_id = "&channel_id=" + channel;
		String course = "&album_id=" + course_id;
		String tokenIdurl = "&tokenId=" + tokenId;
		String url = Api.APIItem.CATEGORIES_ID.getItemString(context) + category
				+ sex + age + lang_id + channel_id + course+tokenIdurl;
		return url;
	}

}
