/*
 * loadImage marks the URL each view now wants in the static waiting map, shows a cached bitmap at
 * once, and otherwise shows the default resource and, if loadNow, downloads in an AsyncTask. The
 * result reaches the view only if that view still waits for the same URL and this loader isn't
 * released, so a recycled view never shows an earlier item's image.
 */
package com.elmetia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elmetia.core.ListItem;
import com.kryptanium.util.bitmap.BitmapCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a list item's images off the UI thread into a cache and shows them in their views.
 */
public class AsyncImageLoader
{
    // The URL each view waits for, shared by all loaders since views are recycled across items;
    // used on the UI thread only.
    private static final Map<ImageView, String> waiting = new WeakHashMap<ImageView, String>();

    private final BitmapCache cache;
    private int defaultImage;
    private boolean released;

    public AsyncImageLoader(ListItem item, BitmapCache cache)
    {
        this.cache = cache;
    }

    public void setDefaultImage(int resId)
    {
        defaultImage = resId;
    }

    public static String sizedUrl(String url, int width, int height)
    {
        // Appends the size as query parameters: "a.png" with 96, 96 gives "a.png?w=96&h=96", while
        // "a?x=1" gives "a?x=1&w=96&h=96"; callers use the result as the cache key too.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width + "&h=" + height;
    }

    /**
     * Shows the cached image at once; else the default image and, when loadNow, the fetched one.
     */
    public void loadImage(final String url, final ImageView view, boolean loadNow)
    {
        waiting.put(view, url);
        Bitmap cached = cache.get(url);
        if (cached != null)
        {
            view.setImageBitmap(cached);
            return;
        }
        // With no default image (0) this clears the view.
        view.setImageResource(defaultImage);
        if (!loadNow)
        {
            return;
        }
        // execute() uses AsyncTask's serial executor, so downloads run one at a time in the order
        // they were started.
        new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                try (InputStream in = new URL(url).openStream())
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A 404 makes openStream throw and undecodable data gives null; either way
                    // nothing is cached and the default image stays.
                    if (bitmap != null)
                    {
                        cache.put(url, bitmap);
                    }
                    return bitmap;
                }
                catch (IOException e)
                {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                if (bitmap != null && !released && url.equals(waiting.get(view)))
                {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    public static void cancel(ImageView view)
    {
        waiting.remove(view);
    }

    public void release()
    {
        released = true;
    }
}
