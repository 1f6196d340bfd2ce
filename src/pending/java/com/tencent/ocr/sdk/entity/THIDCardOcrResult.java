/*
 * Carries the fields read from a Thai identity card: ID number, Thai name, English first and last
 * names, Thai address, birthday, issue and expiry dates, and a base64 portrait. All nine fields
 * are Strings that start empty, so a getter returns "" rather than null unless a setter stored
 * null. It extends OcrResult and adds only accessors, with no toString of its own.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 泰国身份证识别结果
 */
public class THIDCardOcrResult extends OcrResult {

    /**
     * 身份证号码
     */
    @c_2("ID")
    private String id = "";

    /**
     * 泰文姓名
     */
    @c_2("ThaiName")
    private String thaiName = "";

    /**
     * 英文名
     */
    @c_2("EnFirstName")
    private String enFirstName = "";

    /**
     * 泰文地址
     */
    @c_2("Address")
    private String address = "";

    /**
     * 出生日期：1988.11.07
     */
    @c_2("Birthday")
    private String birthday = "";

    /**
     * 签发日期：2015.03.12
     */
    @c_2("IssueDate")
    private String issueDate = "";

    /**
     * 过期日期：2015.03.12
     */
    @c_2("ExpirationDate")
    private String expirationDate = "";

    /**
     * 英文姓
     */
    @c_2("EnLastName")
    private String enLastName = "";

    /**
     * 头像图片(base64)
     */
    @c_2("PortraitImage")
    private String portraitImage = "";

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEnFirstName() {
        return enFirstName;
    }

    public String getEnLastName() {
        return enLastName;
    }

    /**
     * Dates come back as dotted year.month.day text and are not parsed here.
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * The ID is text, so leading zeros are kept; parse it only where a number is needed.
     */
    public String getId() {
        return id;
    }

    public String getIssueDate() {
        return issueDate;
    }

    /**
     * Base64 text of the portrait, or "" when none was set; decode it before use as an image.
     */
    public String getPortraitImage() {
        return portraitImage;
    }

    public String getThaiName() {
        return thaiName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEnFirstName(String enFirstName) {
        this.enFirstName = enFirstName;
    }

    public void setEnLastName(String enLastName) {
        this.enLastName = enLastName;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setPortraitImage(String portraitImage) {
        this.portraitImage = portraitImage;
    }

    public void setThaiName(String thaiName) {
        this.thaiName = thaiName;
    }
}
