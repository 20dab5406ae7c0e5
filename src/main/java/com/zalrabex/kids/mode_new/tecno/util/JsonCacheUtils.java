/*
 * Reads and writes whole text files that serve as the JSON cache. Reading joins the file's lines
 * and returns whatever was read so far, or an empty string, if an error occurs. Writing replaces
 * the file and reports success as a boolean.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JsonCacheUtils {

    public static String readJson(String path) {
        File file = new File(path);
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp = null;
            // readLine strips line breaks, so a multi-line file comes back as one joined line.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Deletes any existing file, creates a fresh one and then writes o.toString(). The parent
     * directory must already exist; otherwise createNewFile throws and false is returned.
     */
    private static boolean write2Json(String path, Object o) {
        boolean flag = false;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return flag;
            }
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(o.toString());
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure on close returns false even after the write call succeeded,
                    // because buffered content may not have reached the file.
                    return false;
                }
            }
        }
        return flag;
    }

    /**
     * Treats path as a directory and appends the name plus ".json", so name "a" under "/x" gives
     * "/x/a.json".
     */
    public static boolean writeJson(String path, String json, String name) {
        path = path + "/" + name + ".json";
        return write2Json(path, json);
    }

    public static boolean writeJson(String path, String json) {
        return write2Json(path, json);
    }
}
