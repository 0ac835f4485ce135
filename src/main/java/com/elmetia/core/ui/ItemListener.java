/*
 * Called with the item that fired, its event code and event-specific data.
 */
package com.elmetia.core.ui;

import com.elmetia.core.ListItem;

/**
 * Receives the events of list items; the list's owner implements it.
 */
public interface ItemListener
{
    void onItemEvent(ListItem item, int event, Object data);
}
