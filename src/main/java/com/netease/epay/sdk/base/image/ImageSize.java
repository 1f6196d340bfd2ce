package com.netease.epay.sdk.base.image;

/**
 * The size a downloaded image is decoded to (the view's size).
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
