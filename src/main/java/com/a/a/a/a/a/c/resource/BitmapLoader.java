package com.a.a.a.a.a.c.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 从 assets 读取图片.
 */
public class BitmapLoader {
    /**
     * Returns null when the asset is missing or is not an image.
     */
    public static Bitmap load(Context context, String path) {
        // Any failure, a missing asset included, prints the trace and returns null. decodeStream
        // also returns null for data it cannot decode.
        try {
            InputStream is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
