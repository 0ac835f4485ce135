package com.elmetia.core;

/**
 * The data a list item shows.
 */
public interface ItemModel
{
}
