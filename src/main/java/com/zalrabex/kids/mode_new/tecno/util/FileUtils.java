/*
 * Builds the storage paths the app uses for icons, cached JSON answers and a stored infos URL, and
 * creates the needed directories along the way. When external storage is mounted, paths sit under
 * a root folder there. Otherwise they fall back to the application's cache directory, with no root
 * folder in between. The JSON cache path is chosen per category id and age bucket. The infos URL
 * file is always in the app's internal files directory.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.os.Environment;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;

import java.io.File;

public class FileUtils {

    private static String ROOT_DIR = "zalrabex";

    private static String ICON = "icon";

    private static String JSON = "json";
    /**
     * Every call to getJsonCacheFilePath shares this field and overwrites it with SIXDOWN or SIXUP
     * before it builds a path.
     */
    private static String AGEFILE = "six";

    private static String SIXDOWN = "six";
    private static String SIXUP = "nine";


    private static String JSON_CACHE_NAME_FILE = "json_cache.json";

    private static String INFOS_URL_CACHE = "infos_url.text";

    public static String getIconDir() {
        return getDir(ICON);
    }

    /**
     * Returns the directory path for a name and creates the directory, with any missing parents,
     * if it is absent or is not a directory. The path is returned whether or not mkdirs succeeds.
     */
    private static String getDir(String name) {
        StringBuilder sb = new StringBuilder();
        String path;
        if (isSDAvailable()) {
            path = Environment.getExternalStorageDirectory().getPath();
            sb.append(path);
            sb.append(File.separator);
            sb.append(ROOT_DIR);
            sb.append(File.separator);
            sb.append(name);
        } else {
            path = BaseApplication.getInstance().getCacheDir().getPath();
            sb.append(path);
            sb.append(File.separator);
            sb.append(name);
        }
        path = sb.toString();

        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getJsonCacheFilePath(String category_id, int age) {
        // An age of 6 or under picks the "six" folder and any higher age picks "nine". For
        // example, age 4 with category "3" on mounted storage gives
        // <external>/zalrabex/json/six/3_json_cache.json.
        if (age <= 6) {
            AGEFILE = SIXDOWN;
        } else {
            AGEFILE = SIXUP;

        }
        StringBuilder sb = new StringBuilder();
        String path;
        if (isSDAvailable()) {
            path = Environment.getExternalStorageDirectory().getPath();
            sb.append(path);
            sb.append(File.separator);
            sb.append(ROOT_DIR);
            sb.append(File.separator);
            sb.append(JSON);
            sb.append(File.separator);
            sb.append(AGEFILE);
            sb.append(File.separator);
            sb.append(category_id);
            sb.append("_");
            sb.append(JSON_CACHE_NAME_FILE);
        } else {
            path = BaseApplication.getInstance().getCacheDir().getPath();
            sb.append(path);
            sb.append(File.separator);
            sb.append(JSON);
            sb.append(File.separator);
            sb.append(AGEFILE);
            sb.append(File.separator);
            sb.append(category_id);
            sb.append("_");
            sb.append(JSON_CACHE_NAME_FILE);
        }
        path = sb.toString();

        // only the parent directory is created; the cache file itself is written later
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return path;
    }

    private static String getFilePath() {

        String path;

        path = BaseApplication.getInstance().getFilesDir().getPath();


        return path;
    }

    /**
     * The parts are joined with "/" rather than File.separator, and no storage check applies
     * because the files directory is internal.
     */
    public static String getInfosUrlFilePath() {
        return getFilePath() + "/" + INFOS_URL_CACHE;
    }


    /**
     * True only when the state equals MEDIA_MOUNTED, so a read-only mount counts as unavailable.
     */
    private static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


}
