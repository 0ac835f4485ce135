/*
 * Each value is used as both width and height when a sized image URL is built.
 */
package com.elmetia.core;

/**
 * Sizes, in pixels, at which images are asked of the server.
 */
public class ImageSizes
{
    public static final int bannerSize = 480;
    public static final int avatarSize = 96;
}
