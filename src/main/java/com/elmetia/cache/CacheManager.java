/*
 * Hands out one lazily built CacheManager through the synchronized getInstance, holding two
 * separate bitmap caches sized 2 MiB for icons and 8 MiB for card images, so loading banners can't
 * push avatars out.
 */
package com.elmetia.cache;

import com.kryptanium.util.bitmap.BitmapCache;

/**
 * The SDK's image caches: avatars and card banners are kept apart.
 */
public class CacheManager
{
    private static CacheManager instance;

    private final BitmapCache iconCache = new BitmapCache(2 * 1024 * 1024);
    private final BitmapCache cardImageCache = new BitmapCache(8 * 1024 * 1024);

    public static synchronized CacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Reads the static instance without creating it, so getInstance must have run once or this
     * throws NullPointerException; the same holds for getCardImageCache.
     */
    public static BitmapCache getIconCache()
    {
        return instance.iconCache;
    }

    public static BitmapCache getCardImageCache()
    {
        return instance.cardImageCache;
    }
}
