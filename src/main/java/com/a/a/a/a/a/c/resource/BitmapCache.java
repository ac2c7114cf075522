/*
 * Keeps a process-wide map from a path to a weakly held bitmap, so a bitmap is reloaded through
 * BitmapLoader only after the garbage collector has cleared it. getInstance creates the single
 * instance with the first Context it is given. Both drawable methods look up or reload the bitmap
 * in the same way, then wrap it in a BitmapDrawable whose target density comes from the
 * application's display metrics.
 */
package com.a.a.a.a.a.c.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Bitmap缓存.
 * 
 */
public class BitmapCache {
    private Context context = null;

    /**
     * Keys are the path names passed to the drawable methods; the values are weak references so
     * the cache does not keep bitmaps in memory.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmapRefs;

    private final HashMap<String, WeakReference<Drawable>> drawableRefs;

    private static BitmapCache instance;

    private BitmapCache(Context context) {
        super();
        this.context = context;
        this.bitmapRefs = new HashMap<String, WeakReference<Bitmap>>();
        this.drawableRefs = new HashMap<String, WeakReference<Drawable>>();
    }

    /**
     * The Context from the first call is kept and used for every later load; the argument is
     * ignored on later calls.
     */
    public static BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
            return instance;
        }
        return instance;
    }

    /**
     * Returns a {@link android.graphics.drawable.Drawable} for the bitmap
     * loaded from {@code pathName}, reusing a cached bitmap when possible.
     * 
     * @param pathName
     *            The path of the bitmap to load.
     * @return The desired {@link android.graphics.drawable.Drawable} or {@code
     *         null} if one could not be retrieved.
     */
    public Drawable getDrawable(String pathName) {
        WeakReference<Bitmap> bitmapRef = bitmapRefs.get(pathName);

        // A missing entry and a cleared reference are treated alike: the bitmap is loaded again
        // and the entry is replaced. If the load yields null, a reference to null is stored and
        // null is returned, so the next call tries again.
        if (bitmapRef == null || bitmapRef.get() == null) {
            bitmapRef = new WeakReference<Bitmap>(
                    BitmapLoader.load(context, pathName));
            bitmapRefs.put(pathName, bitmapRef);
        }
        Bitmap bitmap = bitmapRef.get();
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTargetDensity(getTargetDensity(context));
        return drawable;
    }

    /**
     * scale is applied to both axes; 0.5 halves both dimensions.
     */
    public Drawable getScaledDrawable(String pathName,float scale){
        WeakReference<Bitmap> bitmapRef = bitmapRefs.get(pathName);
        if (bitmapRef == null || bitmapRef.get() == null) {
            bitmapRef = new WeakReference<Bitmap>(
                    BitmapLoader.load(context, pathName));
            bitmapRefs.put(pathName, bitmapRef);
        }
        Bitmap bitmap = bitmapRef.get();
        if(bitmap == null){
            return null;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Equal factors on both axes keep the aspect ratio; with scale 2, a 100x40 bitmap becomes
        // 200x80.
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        
        BitmapDrawable drawable = new BitmapDrawable(scaledBitmap);
        drawable.setTargetDensity(getTargetDensity(context));
        return drawable;
    }
    
    /**
     * A medium-density screen (DENSITY_MEDIUM) is given the low-density target (DENSITY_LOW);
     * every other density is passed through unchanged.
     */
    private static int getTargetDensity(Context context) {
        
        int densityDpi = getDensityDpi(context);
        
        return densityDpi == DisplayMetrics.DENSITY_MEDIUM?DisplayMetrics.DENSITY_LOW:densityDpi;
    }
    
    private static int getDensityDpi(Context context){
        // Reads the density through the application context's resources rather than through the
        // passed context directly.
        return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
    }
}
