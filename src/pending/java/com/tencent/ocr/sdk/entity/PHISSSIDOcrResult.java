/*
 * Carries the fields read from a Philippine social security card: full name, licence number,
 * birthday and head portrait. Each field is a TextDetectionResult holding a text value and its
 * polygon. It extends OcrResult and adds only accessors, and every field starts null and stays
 * null until its setter runs.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 菲律宾社保卡
 */
public class PHISSSIDOcrResult extends OcrResult {

    /**
     * 持卡人信息:
     * Text类型
     */
    @c_2("FullName")
    private TextDetectionResult fullName;
    /**
     * 身份证号
     * Text类型
     */
    @c_2("LicenseNumber")
    private TextDetectionResult licenseNumber;
    /**
     * 出生日期
     * Text类型
     */
    @c_2("Birthday")
    private TextDetectionResult birthday;
    /**
     * 头像图
     * Binary类型
     */
    @c_2("HeadPortrait")
    private TextDetectionResult headPortrait;


    public TextDetectionResult getBirthday() {
        return birthday;
    }

    public TextDetectionResult getFullName() {
        return fullName;
    }

    /**
     * Although marked as binary, the portrait is typed as TextDetectionResult, so its content is
     * read as the String from getValue().
     */
    public TextDetectionResult getHeadPortrait() {
        return headPortrait;
    }

    public TextDetectionResult getLicenseNumber() {
        return licenseNumber;
    }

    public void setBirthday(TextDetectionResult birthday) {
        this.birthday = birthday;
    }

    public void setFullName(TextDetectionResult fullName) {
        this.fullName = fullName;
    }

    public void setHeadPortrait(TextDetectionResult headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setLicenseNumber(TextDetectionResult licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}
