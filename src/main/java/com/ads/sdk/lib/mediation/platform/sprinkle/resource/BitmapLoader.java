/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null on any failure.
 */
package com.ads.sdk.lib.mediation.platform.sprinkle.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片，失败时返回 null
 */
public class BitmapLoader
{
    public static Bitmap loadBitmap(String url)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read timeouts limit how long an unreachable host can block
            // the calling thread.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the body is not an image, so null comes back in that
            // case too.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
