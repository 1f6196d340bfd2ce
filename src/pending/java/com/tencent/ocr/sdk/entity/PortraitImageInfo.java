/*
 * Pairs a cut-out head portrait, held as a base64 string, with its ItemCoord position in the
 * source image; both start null and are only stored and returned.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 头像信息
 */
public class PortraitImageInfo {

    /**
     * 头像在原图的坐标信息
     */
    @c_2("ImageCoordinates")
    private ItemCoord imageCoordinates;

    /**
     * 头像抠图的base64信息
     */
    @c_2("PortraitImage")
    private String portraitImage;

    public ItemCoord getImageCoordinates() {
        return imageCoordinates;
    }

    /**
     * Base64 text that must be decoded before use as an image.
     */
    public String getPortraitImage() {
        return portraitImage;
    }

    public void setImageCoordinates(ItemCoord imageCoordinates) {
        this.imageCoordinates = imageCoordinates;
    }

    public void setPortraitImage(String portraitImage) {
        this.portraitImage = portraitImage;
    }
}
