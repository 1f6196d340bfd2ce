/*
 * Carries the fields read from a Philippine UMID card: CRN, surname, given and middle names,
 * birthday, address, sex and head portrait. Each field is a TextDetectionResult that pairs a text
 * value with a polygon, so callers get both the text and where it sits on the image. It extends
 * OcrResult and only stores and returns references. None of the fields is initialised, so each
 * getter yields null until its setter runs.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 菲律宾 UMID卡
 */
public class PHIUMIDOcrResult extends OcrResult {

    /**
     * CRN 123-45678-9
     */
    @c_2("CRN")
    private TextDetectionResult crn;
    /**
     * 姓
     * Text类型
     */
    @c_2("Surname")
    private TextDetectionResult surname;

    /**
     * 名
     * Text类型
     */
    @c_2("GivenName")
    private TextDetectionResult givenName;
    /**
     * 中间名
     * Text类型
     */
    @c_2("MiddleName")
    private TextDetectionResult middleName;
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
     * 性别
     * Text类型
     * 例:
     * F
     */
    @c_2("Sex")
    private TextDetectionResult sex;
    /**
     * 头像图
     * Binary类型
     */
    @c_2("HeadPortrait")
    private TextDetectionResult headPortrait;

    public TextDetectionResult getAddress() {
        return address;
    }

    public TextDetectionResult getBirthday() {
        return birthday;
    }

    /**
     * The number stays as text with its separators, so compare it as a String or remove the dashes
     * before parsing.
     */
    public TextDetectionResult getCrn() {
        return crn;
    }

    public TextDetectionResult getGivenName() {
        return givenName;
    }

    public TextDetectionResult getHeadPortrait() {
        return headPortrait;
    }

    public TextDetectionResult getMiddleName() {
        return middleName;
    }

    /**
     * Sex arrives as a single-letter text value in getValue(), such as F, and the class does not
     * map it to any enum.
     */
    public TextDetectionResult getSex() {
        return sex;
    }

    public TextDetectionResult getSurname() {
        return surname;
    }

    public void setAddress(TextDetectionResult address) {
        this.address = address;
    }

    public void setBirthday(TextDetectionResult birthday) {
        this.birthday = birthday;
    }

    public void setCrn(TextDetectionResult crn) {
        this.crn = crn;
    }

    public void setGivenName(TextDetectionResult givenName) {
        this.givenName = givenName;
    }

    public void setHeadPortrait(TextDetectionResult headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setMiddleName(TextDetectionResult middleName) {
        this.middleName = middleName;
    }

    public void setSex(TextDetectionResult sex) {
        this.sex = sex;
    }

    public void setSurname(TextDetectionResult surname) {
        this.surname = surname;
    }
}
