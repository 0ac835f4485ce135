/*
 * Holds one static Context; getContext returns null until setContext runs, and each later call
 * replaces the stored one.
 */
package com.elmetia.core;

import android.content.Context;

/**
 * The context the SDK's views are made on, given when the SDK starts.
 */
public class ContextProvider
{
    private static Context context;

    public static void setContext(Context context)
    {
        ContextProvider.context = context;
    }

    public static Context getContext()
    {
        return context;
    }
}
