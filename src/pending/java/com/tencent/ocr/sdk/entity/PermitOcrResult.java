/*
 * Carries the fields read from a Hong Kong and Macao travel permit: name, English name, number,
 * sex, validity, issuing authority, place of issue and birthday. Every field starts as an empty
 * string, so a getter returns "" rather than null unless a setter was passed null. It extends
 * OcrResult, and its toString adds the inherited requestId.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 港澳通行证识别结果
 */
public class PermitOcrResult extends OcrResult {

    /**
     * 姓名
     */
    @c_2("Name")
    private String name = "";
    /**
     * 英文姓名
     */
    @c_2("EnglishName")
    private String englishName = "";
    /**
     * 证件号码
     */
    @c_2("Number")
    private String number = "";
    /**
     * 性别
     */
    @c_2("Sex")
    private String sex = "";
    /**
     * 有效期
     */
    @c_2("ValidDate")
    private String validDate = "";
    /**
     * 签发机关
     */
    @c_2("IssueAuthority")
    private String issueAuthority = "";
    /**
     * 签发地点
     */
    @c_2("IssueAddress")
    private String issueAddress = "";
    /**
     * 出生日期，格式如：1990.01.01
     */
    @c_2("Birthday")
    private String birthday = "";

    public String getBirthday() {
        return birthday;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getIssueAddress() {
        return issueAddress;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public String getName() {
        return name;
    }

    /**
     * The permit number is plain text, and no format check is made.
     */
    public String getNumber() {
        return number;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Validity is one string as received, and splitting it into start and end dates is left to the
     * caller.
     */
    public String getValidDate() {
        return validDate;
    }

    /**
     * Stores any string without checking it against the year.month.day form.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIssueAddress(String issueAddress) {
        this.issueAddress = issueAddress;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    @Override
    public String toString() {
        // Lists every field in full, with requestId from OcrResult; a field set to null prints as
        // null and an untouched one as ''.
        return "PermitOcrResult{" +
                "name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                ", number='" + number + '\'' +
                ", sex='" + sex + '\'' +
                ", validDate='" + validDate + '\'' +
                ", issueAuthority='" + issueAuthority + '\'' +
                ", issueAddress='" + issueAddress + '\'' +
                ", birthday='" + birthday + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
