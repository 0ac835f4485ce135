/*
 * Subclasses build their view in getView and report user actions through dispatchEvent, which
 * forwards to the listener from setListener; with no listener, or after release has cleared it,
 * events are dropped without error.
 */
package com.elmetia.core;

import android.view.View;

import com.elmetia.core.ui.ItemListener;

/**
 * An item of the SDK's lists: it makes its view and sends its events to the listener.
 */
public abstract class ListItem
{
    private ItemListener listener;

    public void setListener(ItemListener listener)
    {
        this.listener = listener;
    }

    protected void dispatchEvent(int event, Object data)
    {
        if (listener != null)
        {
            listener.onItemEvent(this, event, data);
        }
    }

    public abstract View getView(View convertView, boolean autoScrolling);

    public abstract ItemModel getModel();

    public void release()
    {
        listener = null;
    }
}
