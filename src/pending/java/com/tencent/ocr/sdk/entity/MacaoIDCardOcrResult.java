/*
 * Carries the fields read from a Macao identity card: Chinese and English names with their codes,
 * ID number, birth date, sex, first and current issue dates, validity period, symbol, height,
 * rotation angle and an optional returned image. It extends OcrResult and reuses the inherited
 * requestId in toString. Every value, including height and angle, is kept as a String exactly as
 * received, and each field is tagged with a c_2 annotation naming a capitalised key. The accessors
 * only store and return references, and toString is the one method with logic.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 澳门身份证识别结果
 */
public class MacaoIDCardOcrResult extends OcrResult {
    /**
     * 中文姓
     */
    @c_2("CnLastName")
    private String cnLastName;
    /**
     * 英文姓
     */
    @c_2("EnLastName")
    private String enLastName;

    /**
     * 拼音
     */
    @c_2("LastNameCode")
    private String lastNameCode;
    /**
     * 名字中文，名
     */
    @c_2("CnFirstName")
    private String cnFirstName;
    /**
     * 英文名
     */
    @c_2("EnFirstName")
    private String enFirstName;

    /**
     * 拼音
     */
    @c_2("FirstNameCode")
    private String firstNameCode;

    /**
     * 身份证号码
     */
    @c_2("ID")
    private String idNumber;

    /**
     * 出生日期，格式如：1988.11.07
     */
    @c_2("Birthday")
    private String birthday;
    /**
     * "M"或"F"
     */
    @c_2("Sex")
    private String sex;
    /**
     * 返回的图片base64数据
     */
    @c_2("RetImage")
    private String retImage = "";

    /**
     * 初次发证日期，如：1992.06.14
     */
    @c_2("FirstIssueDate")
    private String firstIssueDate;

    /**
     * 当前发证日期，如：2022.07.12
     */
    @c_2("CurrentIssueDate")
    private String currentIssueDate;

    /**
     * 有效日期：如20110127—20180126
     */
    @c_2("ValidityPeriod")
    private String validityPeriod;

    /**
     * ▲
     */
    @c_2("Symbol")
    private String symbol;

    /**
     * 身高，单位厘米：176
     */
    @c_2("Height")
    private String height;

    /**
     * 原图旋转角度，需对身份证进行旋转才是正方向摆放：如3.6代表原图逆时针旋转3.6度后是正确方向 。
     */
    @c_2("Angle")
    private String angle;

    /**
     * Returned as text, so a caller that needs the number, such as 3.6 for a counter-clockwise
     * turn, must parse it and handle a null or non-numeric value.
     */
    public String getAngle() {
        return angle;
    }

    /**
     * Dates are strings in the dotted year.month.day form, and nothing in this class validates or
     * parses them.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getCnFirstName() {
        return cnFirstName;
    }

    public String getCnLastName() {
        return cnLastName;
    }

    public String getCurrentIssueDate() {
        return currentIssueDate;
    }

    public String getEnFirstName() {
        return enFirstName;
    }

    public String getEnLastName() {
        return enLastName;
    }

    public String getFirstIssueDate() {
        return firstIssueDate;
    }

    public String getFirstNameCode() {
        return firstNameCode;
    }

    /**
     * Kept as text, so numeric comparisons need parsing first.
     */
    public String getHeight() {
        return height;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLastNameCode() {
        return lastNameCode;
    }

    /**
     * Returns the empty string rather than null when no image was set, because the field starts as
     * "", unless setRetImage(null) was called.
     */
    public String getRetImage() {
        return retImage;
    }

    public String getSex() {
        return sex;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Start and end dates come back as one string, and splitting them into two dates is left to
     * the caller.
     */
    public String getValidityPeriod() {
        return validityPeriod;
    }


    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCnFirstName(String cnFirstName) {
        this.cnFirstName = cnFirstName;
    }

    public void setCnLastName(String cnLastName) {
        this.cnLastName = cnLastName;
    }

    public void setCurrentIssueDate(String currentIssueDate) {
        this.currentIssueDate = currentIssueDate;
    }

    public void setEnFirstName(String enFirstName) {
        this.enFirstName = enFirstName;
    }

    public void setEnLastName(String enLastName) {
        this.enLastName = enLastName;
    }

    public void setFirstIssueDate(String firstIssueDate) {
        this.firstIssueDate = firstIssueDate;
    }

    public void setFirstNameCode(String firstNameCode) {
        this.firstNameCode = firstNameCode;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLastNameCode(String lastNameCode) {
        this.lastNameCode = lastNameCode;
    }

    /**
     * Accepts null, and toString handles that case.
     */
    public void setRetImage(String retImage) {
        this.retImage = retImage;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }


    @Override
    public String toString() {
        // Prints retImage as its length rather than its content, so a 200000-character base64
        // image shows as retImage='200000', an untouched one as '0', and null as an empty value.
        // requestId comes from OcrResult, and other null fields print as null.
        return "MacaoIDCardOcrResult{" +
                "cnLastName='" + cnLastName + '\'' +
                ", enLastName='" + enLastName + '\'' +
                ", lastNameCode='" + lastNameCode + '\'' +
                ", cnFirstName='" + cnFirstName + '\'' +
                ", enFirstName='" + enFirstName + '\'' +
                ", firstNameCode='" + firstNameCode + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", firstIssueDate='" + firstIssueDate + '\'' +
                ", currentIssueDate='" + currentIssueDate + '\'' +
                ", validityPeriod='" + validityPeriod + '\'' +
                ", symbol='" + symbol + '\'' +
                ", height='" + height + '\'' +
                ", angle='" + angle + '\'' +
                ", requestId='" + requestId + '\'' +
                ", retImage='" + (retImage == null ? "" : retImage.length()) + '\'' +
                '}';
    }
}
