package com.ads.sprinkle.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.ads.sdk.lib.mediation.platform.sprinkle.callback.AdCallback;
import com.ads.sdk.lib.mediation.platform.sprinkle.model.AdItem;
import com.ads.sdk.lib.mediation.platform.sprinkle.resource.BitmapLoader;

import java.util.ArrayList;

public class ImageCache
{
    private static ImageCache instance;
    public static LruCache<String, Bitmap> cache = null;
    private ArrayList<AdItem> fullScreenItems = null;
    private ArrayList<AdItem> bannerItems = null;
    private AdCallback callback = null;

    private Handler handler = null;

    private ImageCache()
    {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long cacheMemory = maxMemory / 8;

        int maxSize = (int) (cacheMemory / 1024);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value)
            {
                int size = value.getRowBytes() * value.getHeight();
                return size / 1024;
            }
        };
    }

    public static ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    public void put(String url, Bitmap bitmap)
    {
        Bitmap cached = get(url);
        if (cached == null)
        {
            cache.put(url, bitmap);
        }
    }

    public Bitmap get(String key)
    {
        return cache.get(key);
    }

    public void remove(String key)
    {
        cache.remove(key);
    }

    synchronized public void setFullScreenItems(ArrayList<AdItem> items,
                    AdCallback callback)
    {
        if (this.fullScreenItems == null)
        {
            this.fullScreenItems = items;
        }

        if (this.callback == null)
        {
            this.callback = callback;
        }

        this.getHandler().sendEmptyMessage(1);
    }

    private void preloadFullScreen()
    {
        boolean allShown = true;

        for (AdItem item : fullScreenItems)
        {
            if (item.getState() == 0)
            {
                allShown = false;
                break;
            }
        }

        // 所有项目都已展示，则重置展示状态
        if (allShown)
        {
            AdManager.getInstance().resetShownFullAds(com.adsdk.AdManager.getActivity());
        }

        for (AdItem item : fullScreenItems)
        {
            // 如果已安装，则不展示
            if (AdManager.isPackageInstalled(com.adsdk.AdManager.getActivity(),
                item.getPackageName()))
            {
                continue;
            }

            // 如果已经展示，则不重复展示
            if (item.getState() != 0)
            {
                continue;
            }

            // 检测是否已加载
            Bitmap cached = this.get(item.getImageUrl());
            if (cached != null)
            {
                continue;
            }

            // 继续加载
            Bitmap bitmap = BitmapLoader.loadBitmap(item.getImageUrl());

            // 加载失败
            if (bitmap == null)
            {
                continue;
            }

            this.put(item.getImageUrl(), bitmap);

            if (null != this.callback)
            {
                this.callback.onAdLoaded("full");
            }
            break;
        }
    }

    synchronized public void setBannerItems(ArrayList<AdItem> items,
                    AdCallback callback)
    {
        if (this.bannerItems == null)
        {
            this.bannerItems = items;
        }

        if (this.callback == null)
        {
            this.callback = callback;
        }

        this.getHandler().sendEmptyMessage(2);
    }

    public void preloadBanner()
    {
        boolean allShown = true;

        for (AdItem item : bannerItems)
        {
            if (item.getState() == 0)
            {
                allShown = false;
                break;
            }
        }

        // 所有项目都已展示，则重置展示状态
        if (allShown)
        {
            AdManager.getInstance().resetShownBannerAds(com.adsdk.AdManager.getActivity());
        }

        for (AdItem item : bannerItems)
        {
            // 如果已安装，则不展示
            if (AdManager.isPackageInstalled(com.adsdk.AdManager.getActivity(),
                item.getPackageName()))
            {
                continue;
            }

            // 如果已经展示，则不重复展示
            if (item.getState() != 0)
            {
                continue;
            }

            // 检测是否已加载
            Bitmap cached = this.get(item.getImageUrl());
            if (cached != null)
            {
                continue;
            }

            // 继续加载
            Bitmap bitmap = BitmapLoader.loadBitmap(item.getImageUrl());

            // 加载失败
            if (bitmap == null)
            {
                continue;
            }

            this.put(item.getImageUrl(), bitmap);

            if (null != this.callback)
            {
                this.callback.onAdLoaded("banner");
            }
            break;
        }
    }

    private Handler getHandler()
    {
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case 1:
                        {
                            Thread thread = new Thread() {
                                @Override
                                public void run()
                                {
                                    ImageCache.this.preloadFullScreen();
                                }
                            };

                            thread.start();

                            break;
                        }

                        case 2:
                        {
                            Thread thread = new Thread() {
                                @Override
                                public void run()
                                {
                                    ImageCache.this.preloadBanner();
                                }
                            };

                            thread.start();

                            break;
                        }

                        default:
                            break;
                    }

                    super.handleMessage(msg);
                }
            };
        }

        return handler;
    }

}
