/*
 * Provides two static helpers for files packaged in an app's assets. One extracts the last path
 * segment of a path; the other reads a whole asset into a UTF-8 string and returns an empty string
 * when opening or reading throws.
 */
package com.a.a.a.a.a.c.resource;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 *  读取asset中的文件.
 *
 */
public class AssetUtils {
    private static int invalidIndex = -1;

    /**
     * Takes everything after the last slash, or the whole string when there is none, since
     * lastIndexOf then returns -1. So "img/logo.png" gives "logo.png", while "img/" or a name of
     * only spaces gives null.
     */
    public static String getFileName(String pathName) {
        String result = null;
        String fileName = pathName.substring(pathName.lastIndexOf("/") + 1);
        if (!fileName.trim().equals("")) {
            result = fileName;
        }
        return result;
    }
    
    /**
     * 读取assets资源文件.
     * 
     * @param apkContext
     *            包含读取文件的apk包
     * @param fileName
     *            文件的路径
     * @return 返回文件字符串(utf-8)
     */
    public static String readAsset(Context apkContext, String fileName) {
        String result = "";
        AssetManager am = apkContext.getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close failures are only printed, so the string already decoded is still returned.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
