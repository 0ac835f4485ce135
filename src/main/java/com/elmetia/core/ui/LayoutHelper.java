/*
 * Fits a fixed-ratio area to the screen width: for height 200 at ratio 16/9 the width 356 exceeds
 * a 320px screen, so the result is 320 by round(320 / 1.778) = 180, while areas that fit come back
 * unchanged.
 */
package com.elmetia.core.ui;

import android.content.Context;

public class LayoutHelper
{
    /**
     * Gives {width, height} of an area that tall at the width:height ratio, scaled down with its
     * ratio to fit the screen's width when wider.
     */
    public static int[] computeSize(Context context, int height, float ratio)
    {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = Math.round(height * ratio);
        if (width > screenWidth)
        {
            width = screenWidth;
            height = Math.round(screenWidth / ratio);
        }
        return new int[] { width, height };
    }
}
