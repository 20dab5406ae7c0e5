/*
 * Turns JSON reply strings into lists of Infos, SongInfos or Data objects. All four methods follow
 * the same path: parse the top-level object, read an integer "flag" and the "data" array, then
 * build one new object per array element from string fields read with optString. Any JSONException
 * makes the method return null instead of the partly filled list. Every method reads element 0
 * before its loop, so an empty array also gives null, and a non-null result always has at least
 * one entry. The methods share only the log tag and keep no state between calls.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.util.Log;

import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.vo.Infos;
import com.zalrabex.kids.mode_new.tecno.vo.SongInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveJsonProtocol {
	private static String tag = ResolveJsonProtocol.class.getSimpleName();

	/**
	 * 登陆功能的JSON解析
	 */

	public static List<Infos> getInfosForJson(String jsoninfos) {

		Infos userInfo;

		List<Infos> usersList = null;
		try {
			usersList = new ArrayList<Infos>();
			JSONObject json = new JSONObject(jsoninfos);

			// Only the presence of an integer-compatible flag matters here: a missing or
			// non-numeric flag throws and the method returns null, while any numeric value lets
			// parsing go on.
			json.getInt("flag");

			String data = json.getString("data");
			// The data value is read as text and parsed a second time, so text that is not a JSON
			// array throws and gives null.
			JSONArray jsonArray = new JSONArray(data);
			// 首个元素含有密码和令牌，只记录数量；空数组时抛出异常
			jsonArray.get(0);
			Log.i(tag,"数组数据：" + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				userInfo = new Infos();
				// Each element is turned back into text and parsed again, so an element that is
				// not a JSON object, such as a bare number, throws and discards the whole list.
				JSONObject jsonUserObj = new JSONObject(jsonArray.get(i)
						.toString());

				// optString gives an empty string for a missing key, so absent fields become ""
				// rather than null and do not stop the parse.
				String token_id = jsonUserObj.optString("token_id");
				userInfo.setTokenId(token_id);

				String user_name = jsonUserObj.optString("user_name");
				userInfo.setUsername(user_name);

				String user_pwd = jsonUserObj.optString("user_pwd");
				userInfo.setPassward(user_pwd);

				jsonUserObj.optString("user_sex");

				String user_birth = jsonUserObj.optString("user_birth");
				userInfo.setBirthday(user_birth);
				
				String user_email = jsonUserObj.optString("user_email");
				userInfo.setEmail(user_email);
				
				usersList.add(userInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Null is the failure signal: entries already added to the list never reach the
			// caller.
			usersList = null;
		}

		return usersList;
	}

	
	/**
	 * 专辑推荐内容的JSON解析
	 */
	public static List<SongInfos> getInfosForJson2(String jsoninfos) {

		SongInfos songInfo;

		List<SongInfos> songsList = null;
		try {
			songsList = new ArrayList<SongInfos>();
			JSONObject json = new JSONObject(jsoninfos);

			json.getInt("flag");

			String data = json.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			// Besides logging, reading element 0 here throws on an empty array, so an empty data
			// list returns null rather than an empty list.
			Log.i(tag,"数组数据：" + jsonArray.get(0));
			for (int i = 0; i < jsonArray.length(); i++) {
				songInfo = new SongInfos();
				JSONObject jsonSongObj = new JSONObject(jsonArray.get(i)
						.toString());

				// The app* keys fill the zhuanji fields: appId to ZhuanjiId, appName to
				// ZhuanjiName, appDesc to ZhuanjiDesc and icon to ZhuanjiIcon.
				String zhuanjiId = jsonSongObj.optString("appId");
				songInfo.setZhuanjiId(zhuanjiId);

				String zhuanjiName = jsonSongObj.optString("appName");
				songInfo.setZhuanjiName(zhuanjiName);

				String zhuanjiDesc = jsonSongObj.optString("appDesc");
				songInfo.setZhuanjiDesc(zhuanjiDesc);
				
				String zhuanjiIcon = jsonSongObj.optString("icon");
				songInfo.setZhuanjiIcon(zhuanjiIcon);

                String picshowType = jsonSongObj.optString("picShowType");
                songInfo.setPicShowType(picshowType);
				
				songsList.add(songInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			songsList = null;
		}

		return songsList;
	}
	
	
	/**
	 * 专辑推荐内容图片的JSON解析
	 */
	public static List<SongInfos> getInfosForJson3(String jsoninfos) {

		SongInfos songInfo;

		List<SongInfos> songsList = null;
		try {
			songsList = new ArrayList<SongInfos>();
			JSONObject json = new JSONObject(jsoninfos);

			json.getInt("flag");

			String data = json.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			Log.i(tag,"数组数据：" + jsonArray.get(0));
			for (int i = 0; i < jsonArray.length(); i++) {
				songInfo = new SongInfos();
				JSONObject jsonSongObj = new JSONObject(jsonArray.get(i)
						.toString());

				// The same app* keys fill the song fields here: appId to SongId, appName to
				// SongName, appDesc to SongDesc, icon to SongIconUri and downUrl to SongDownUri.
				String songId = jsonSongObj.optString("appId");
				songInfo.setSongId(songId);

				String songName = jsonSongObj.optString("appName");
				songInfo.setSongName(songName);

				// versionCode is stored as a string in SongTime, and the log below prints it
				// straight after the name, so name "A" with versionCode "3" logs as "A3".
				String songTime = jsonSongObj.optString("versionCode");
				songInfo.setSongTime(songTime);
				
				String songPackageName = jsonSongObj.optString("packageName");
				songInfo.setSongPackageName(songPackageName);
				
				String songDesc = jsonSongObj.optString("appDesc");
				songInfo.setSongDesc(songDesc);
				
				String songIconUri = jsonSongObj.optString("icon");
				songInfo.setSongIconUri(songIconUri);
				
				String downUri = jsonSongObj.optString("downUrl");
				Log.i(tag, "歌曲的时长："+songName + songTime);
				songInfo.setSongDownUri(downUri);
				
				songsList.add(songInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			songsList = null;
		}

		return songsList;
	}
	
	/**
	 * 专辑推荐内容图片的JSON解析
	 */
	public static List<Data> getInfosForJson4(String jsoninfos) {

		Data songInfo;

		List<Data> songsList = null;
		try {
			songsList = new ArrayList<Data>();
			JSONObject json = new JSONObject(jsoninfos);

			json.getInt("flag");

			String data = json.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			Log.i(tag,"数组数据：" + jsonArray.get(0));
			for (int i = 0; i < jsonArray.length(); i++) {
				songInfo = new Data();
				JSONObject jsonSongObj = new JSONObject(jsonArray.get(i)
						.toString());

				// Reads the same keys as getInfosForJson3 except icon, and stores each through the
				// Data setter of matching name, so Data gets no icon.
				String songId = jsonSongObj.optString("appId");
				songInfo.setAppId(songId);

				String songName = jsonSongObj.optString("appName");
				songInfo.setAppName(songName);

				String songTime = jsonSongObj.optString("versionCode");
				songInfo.setVersionCode(songTime);
				
				String songPackageName = jsonSongObj.optString("packageName");
				songInfo.setPackageName(songPackageName);
				
				String songDesc = jsonSongObj.optString("appDesc");
				songInfo.setAppDesc(songDesc);
				
				String downUri = jsonSongObj.optString("downUrl");
				Log.i(tag, "歌曲的时长："+songName + songTime);
				songInfo.setDownUrl(downUri);
				
				songsList.add(songInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			songsList = null;
		}

		return songsList;
	}
}
