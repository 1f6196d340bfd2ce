/*
 * Carries six boolean switches for a bank card recognition call, each paired with a c_2 key
 * string. They cover copy, reshoot and border warnings, two cut-out images and a quality value.
 * Every switch starts false, so a caller sets only the ones it needs through the setters.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

public class BankCard {
    /**
     * 是否返回复印件告警
     */
    @c_2("EnableCopyCheck")
    private boolean enableCopyCheck = false;

    /**
     * 是否返回翻拍告警
     */
    @c_2("EnableReshootCheck")
    private boolean enableReshootCheck = false;

    /**
     * 是否返回边框遮挡告警
     */
    @c_2("EnableBorderCheck")
    private boolean enableBorderCheck = false;

    /**
     * 是否返回边框及遮挡裁剪结果图
     */
    @c_2("RetBorderCutImage")
    private boolean retBorderCutImage = false;

    /**
     * 是否返回卡号裁剪结果图
     */
    @c_2("RetCardNoImage")
    private boolean retCardNoImage = false;

    /**
     * 是否返回照片质量（清晰度）检测结果
     */
    @c_2("EnableQualityValue")
    private boolean enableQualityValue = false;

    public boolean isEnableBorderCheck() {
        return enableBorderCheck;
    }

    public boolean isEnableCopyCheck() {
        return enableCopyCheck;
    }

    public boolean isEnableQualityValue() {
        return enableQualityValue;
    }

    public boolean isEnableReshootCheck() {
        return enableReshootCheck;
    }

    public boolean isRetBorderCutImage() {
        return retBorderCutImage;
    }

    public boolean isRetCardNoImage() {
        return retCardNoImage;
    }

    /**
     * Setters store the value with no check and no link between switches; for example,
     * retBorderCutImage may be true while enableBorderCheck stays false.
     */
    public void setEnableBorderCheck(boolean enableBorderCheck) {
        this.enableBorderCheck = enableBorderCheck;
    }

    public void setEnableCopyCheck(boolean enableCopyCheck) {
        this.enableCopyCheck = enableCopyCheck;
    }

    public void setEnableQualityValue(boolean enableQualityValue) {
        this.enableQualityValue = enableQualityValue;
    }

    public void setEnableReshootCheck(boolean enableReshootCheck) {
        this.enableReshootCheck = enableReshootCheck;
    }

    public void setRetBorderCutImage(boolean retBorderCutImage) {
        this.retBorderCutImage = retBorderCutImage;
    }

    public void setRetCardNoImage(boolean retCardNoImage) {
        this.retCardNoImage = retCardNoImage;
    }

    @Override
    public String toString() {
        // The text names only enableCopyCheck, enableReshootCheck and enableBorderCheck. The two
        // image flags and enableQualityValue do not appear, so two instances that differ only in
        // those print the same line.
        return "BankCard{" +
                "enableCopyCheck=" + enableCopyCheck + ", " +
                "enableReshootCheck=" + enableReshootCheck + ", " +
                "enableBorderCheck=" + enableBorderCheck +
                "}";
    }
}
