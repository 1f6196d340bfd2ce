/*
 * Carries the fields read from a Philippine voter's ID: VIN, precinct number, citizenship, last
 * and first name, birthday, address, civil status and head portrait. Each of the nine fields is a
 * TextDetectionResult that pairs recognised text with its polygon. It extends OcrResult, adds only
 * plain getters and setters, and declares no toString, so printing an instance uses the inherited
 * one.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 菲律宾选民证
 */
public class PHIVoteIDOcrResult extends OcrResult {

    /**
     * VIN
     * Text类型
     */
    @c_2("VIN")
    private TextDetectionResult vin;
    /**
     * 选区号
     * Text类型
     */
    @c_2("PrecinctNo")
    private TextDetectionResult precinctNo;
    /**
     * 公民
     * Text类型
     * 例:
     * Filipino
     */
    @c_2("Citizenship")
    private TextDetectionResult citizenship;
    /**
     * 姓氏
     * Text类型
     */
    @c_2("LastName")
    private TextDetectionResult lastName;
    /**
     * 名字
     * Text类型
     */
    @c_2("FirstName")
    private TextDetectionResult firstName;
    /**
     * 出生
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
     * 婚姻状况
     * Text类型
     * 例:
     * Single
     */
    @c_2("CivilStatus")
    private TextDetectionResult civilStatus;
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
     * Citizenship and civil status come back as free text such as Filipino or Single, and nothing
     * here limits them to a fixed set.
     */
    public TextDetectionResult getCitizenship() {
        return citizenship;
    }

    public TextDetectionResult getCivilStatus() {
        return civilStatus;
    }

    public TextDetectionResult getFirstName() {
        return firstName;
    }

    /**
     * Declared as TextDetectionResult although it holds image data, so the portrait is read as the
     * String from getValue().
     */
    public TextDetectionResult getHeadPortrait() {
        return headPortrait;
    }

    public TextDetectionResult getLastName() {
        return lastName;
    }

    /**
     * The precinct number is kept as text, so leading zeros and letters survive; parse it only
     * where a number is needed.
     */
    public TextDetectionResult getPrecinctNo() {
        return precinctNo;
    }

    public TextDetectionResult getVin() {
        return vin;
    }

    public void setAddress(TextDetectionResult address) {
        this.address = address;
    }

    public void setBirthday(TextDetectionResult birthday) {
        this.birthday = birthday;
    }

    public void setCitizenship(TextDetectionResult citizenship) {
        this.citizenship = citizenship;
    }

    public void setCivilStatus(TextDetectionResult civilStatus) {
        this.civilStatus = civilStatus;
    }

    public void setFirstName(TextDetectionResult firstName) {
        this.firstName = firstName;
    }

    public void setHeadPortrait(TextDetectionResult headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setLastName(TextDetectionResult lastName) {
        this.lastName = lastName;
    }

    public void setPrecinctNo(TextDetectionResult precinctNo) {
        this.precinctNo = precinctNo;
    }

    public void setVin(TextDetectionResult vin) {
        this.vin = vin;
    }
}
