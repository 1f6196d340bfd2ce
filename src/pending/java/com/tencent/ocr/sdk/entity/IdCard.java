/*
 * Carries eleven boolean switches for an identity card recognition call, each tied to a c_2 key
 * string. They cover border, copy, PS, invalid-date, reflection, reshoot and temporary-id
 * warnings, cropped output images, multi-card detection and quality. None of the fields has an
 * initializer, so Java sets all of them to false at construction, and only the setters change
 * them.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * No toString is declared, so printing an instance shows the default class-name-and-hash text from
 * Object rather than the switch values.
 */
public class IdCard {
    /**
     * 是否进行边框不完整告警
     */
    @c_2("BorderCheckWarn")
    private boolean borderCheckWarn;

    /**
     * 是否进行复印件检测
     */
    @c_2("CopyWarn")
    private boolean copyWarn;

    /**
     * 是否对身份证进行裁剪出图
     */
    @c_2("CropIdCard")
    private boolean cropIdCard;

    /**
     * 是否对证件照区域进行裁剪出图
     */
    @c_2("CropPortrait")
    private boolean cropPortrait;

    /**
     * 是否对图片进行 ps 检测
     */
    @c_2("DetectPsWarn")
    private boolean detectPsWarn;

    /**
     * 是否进行身份证有效期判断
     */
    @c_2("InvalidDateWarn")
    private boolean invalidDateWarn;

    /**
     * 是否对图像进行多卡检测，默认为 false
     */
    @c_2("MultiCardDetect")
    private boolean multiCardDetect;

    /**
     * 是否开启图片质量返回
     */
    @c_2("Quality")
    private boolean quality;

    /**
     * 是否进行对相纸、反光、屏摄告警
     */
    @c_2("ReflectWarn")
    private boolean reflectWarn;

    /**
     * 是否进行翻摄判断
     */
    @c_2("ReshootWarn")
    private boolean reshootWarn;

    /**
     * 是否进行是否是临时身份证判断
     */
    @c_2("TempIdWarn")
    private boolean tempIdWarn;

    /**
     * The boolean getters use the is prefix and return the stored value with no fallback, so a
     * fresh IdCard gives false here.
     */
    public boolean isBorderCheckWarn() {
        return borderCheckWarn;
    }

    public boolean isCopyWarn() {
        return copyWarn;
    }

    public boolean isCropIdCard() {
        return cropIdCard;
    }

    public boolean isCropPortrait() {
        return cropPortrait;
    }

    public boolean isDetectPsWarn() {
        return detectPsWarn;
    }

    public boolean isInvalidDateWarn() {
        return invalidDateWarn;
    }

    public boolean isMultiCardDetect() {
        return multiCardDetect;
    }

    public boolean isQuality() {
        return quality;
    }

    public boolean isReflectWarn() {
        return reflectWarn;
    }

    public boolean isReshootWarn() {
        return reshootWarn;
    }

    public boolean isTempIdWarn() {
        return tempIdWarn;
    }

    /**
     * Setters apply no check between switches; enabling cropPortrait, for example, does not enable
     * cropIdCard.
     */
    public void setBorderCheckWarn(boolean borderCheckWarn) {
        this.borderCheckWarn = borderCheckWarn;
    }

    public void setCopyWarn(boolean copyWarn) {
        this.copyWarn = copyWarn;
    }

    public void setCropIdCard(boolean cropIdCard) {
        this.cropIdCard = cropIdCard;
    }

    public void setCropPortrait(boolean cropPortrait) {
        this.cropPortrait = cropPortrait;
    }

    public void setDetectPsWarn(boolean detectPsWarn) {
        this.detectPsWarn = detectPsWarn;
    }

    public void setInvalidDateWarn(boolean invalidDateWarn) {
        this.invalidDateWarn = invalidDateWarn;
    }

    public void setMultiCardDetect(boolean multiCardDetect) {
        this.multiCardDetect = multiCardDetect;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }

    public void setReflectWarn(boolean reflectWarn) {
        this.reflectWarn = reflectWarn;
    }

    public void setReshootWarn(boolean reshootWarn) {
        this.reshootWarn = reshootWarn;
    }

    public void setTempIdWarn(boolean tempIdWarn) {
        this.tempIdWarn = tempIdWarn;
    }
}
