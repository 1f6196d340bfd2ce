/*
 * Holds one boolean request option, tagged ML_RetImage, that asks for an enhanced image; it stays
 * false until set.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 识别证件的机器学习证件参数
 */
public class MlIdCard {

    /**
     * true：返回增强图，false：不返回增强图
     */
    @c_2("ML_RetImage")
    private boolean mlRetImage;

    public boolean isMlRetImage() {
        return mlRetImage;
    }

    public void setMlRetImage(boolean mlRetImage) {
        this.mlRetImage = mlRetImage;
    }
}
