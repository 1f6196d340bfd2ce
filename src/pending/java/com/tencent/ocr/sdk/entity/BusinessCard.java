/*
 * Holds one optional string, the result image type under the RetImageType key, which stays null
 * until set.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

public class BusinessCard {
    /**
     * 返回结果图类型
     */
    @c_2("RetImageType")
    private String retImageType;

    public String getRetImageType() {
        return retImageType;
    }

    public void setRetImageType(String retImageType) {
        this.retImageType = retImageType;
    }
}
