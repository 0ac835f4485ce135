package com.kryptanium.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Replacement for the Kryptanium utility library's bitmap cache, which can't be had here: bitmaps by
 * key, handed on to android.util.LruCache and bounded by their bytes.
 */
public class BitmapCache
{
    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxBytes)
    {
        cache = new LruCache<String, Bitmap>(maxBytes)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap get(String key)
    {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap)
    {
        cache.put(key, bitmap);
    }
}
