/*
 * scrollEnabled is static, so setScrollEnabled(false) halts touch scrolling in every
 * HorizontalListView at once until it is set true again; meanwhile both touch hooks return false
 * without calling super, so the list neither intercepts its children's touches nor consumes any.
 */
package com.elmetia.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The SDK's horizontal list. Scrolling by touch can be turned off for all lists.
 */
public class HorizontalListView extends HorizontalScrollView
{
    private static boolean scrollEnabled = true;

    public HorizontalListView(Context context)
    {
        super(context);
    }

    public static void setScrollEnabled(boolean enabled)
    {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
