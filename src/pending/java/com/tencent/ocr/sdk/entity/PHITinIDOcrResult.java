/*
 * Carries the fields read from a Philippine TIN ID: licence number, full name, birthday, address,
 * issue date and head portrait. Each is a TextDetectionResult, so every field gives both the text
 * from getValue() and its box from getPolygon(). It extends OcrResult, declares no toString of its
 * own, and adds only plain accessors with no checks.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 菲律宾 TIN ID识别
 */
public class PHITinIDOcrResult extends OcrResult {

    /**
     * 证件号
     * Text类型
     */
    @c_2("LicenseNumber")
    private TextDetectionResult licenseNumber;
    /**
     * 姓名
     * Text类型
     */
    @c_2("FullName")
    private TextDetectionResult fullName;
    /**
     * 出生日期
     * Text类型
     */
    @c_2("Birthday")
    private TextDetectionResult birthday;
    /**
     * 地址
     * Text类型
     */
    @c_2("Address")
    private TextDetectionResult address;
    /**
     * 发证日期
     * Text类型
     */
    @c_2("IssueDate")
    private TextDetectionResult issueDate;
    /**
     * 头像图
     * Binary类型
     */
    @c_2("HeadPortrait")
    private TextDetectionResult headPortrait;

    /**
     * Returns null until an address is set; once set, printing it shows only its value text
     * through TextDetectionResult.toString.
     */
    public TextDetectionResult getAddress() {
        return address;
    }

    public TextDetectionResult getBirthday() {
        return birthday;
    }

    public TextDetectionResult getFullName() {
        return fullName;
    }

    /**
     * Typed as TextDetectionResult even though it holds image data, so the portrait is read as the
     * String from getValue().
     */
    public TextDetectionResult getHeadPortrait() {
        return headPortrait;
    }

    public TextDetectionResult getIssueDate() {
        return issueDate;
    }

    public TextDetectionResult getLicenseNumber() {
        return licenseNumber;
    }

    public void setAddress(TextDetectionResult address) {
        this.address = address;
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

    public void setIssueDate(TextDetectionResult issueDate) {
        this.issueDate = issueDate;
    }

    public void setLicenseNumber(TextDetectionResult licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}
