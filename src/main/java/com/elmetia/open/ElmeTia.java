/*
 * startWithAppKey stores the activity as ContextProvider's context, so it must run before any SDK
 * view is built; a later call replaces it with the newer activity.
 */
package com.elmetia.open;

import android.app.Activity;

import com.elmetia.core.ContextProvider;

/**
 * The SDK's entry point for the game. Its server is not part of this project: nothing is sent, so
 * the app key and secret are not used and resuming or pausing the game has nothing to report.
 */
public class ElmeTia
{
    public static void startWithAppKey(Activity activity, String appKey, String appSecret)
    {
        ContextProvider.setContext(activity);
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }
}
