/*
 * Holds what recognition returned for an identity card: names in two scripts, telex code, sex,
 * birthday, permanence mark, id number and bracket symbol, two issue dates, a fake-detection
 * result and warning codes. It extends OcrResult and reads the inherited requestId field in
 * toString. String fields start empty and the warning list starts null, so callers must null-check
 * the list; the strings need a check only if a setter stored null.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

import java.util.List;

public class HKIDCardOcrResult extends OcrResult {

    /**
     * 姓名（中文）
     */
    @c_2("CnName")
    private String cnName = "";

    /**
     * 姓名（英文）
     */
    @c_2("EnName")
    private String enName = "";

    /**
     * 中文姓名电码
     */
     @c_2("TelexCode")
    private String telexCode = "";

    /**
     * 性别
     */
    @c_2("Sex")
    private String sex = "";
    /**
     * 出生日期
     */
    @c_2("Birthday")
    private String birthday = "";


    /**
     * 永久性居民身份证
     */
    @c_2("Permanent")
    private String permanent = "";

    /**
     * 证件编号
     */
    @c_2("IdNum")
    private String idNum = "";

    /**
     * 括号
     */
    @c_2("Symbol")
    private String symbol = "";

    /**
     * 最先前发证日期
     */
    @c_2("FirstIssueDate")
    private String firstIssueDate = "";


    /**
     * 最新发证日期
     */
    @c_2("CurrentIssueDate")
    private String currentIssueDate = "";

    /**
     * 防伪检测结果
     */
    @c_2("FakeDetectResult")
    private String fakeDetectResult = "";

    /**
     * 告警码列表
     */
    @c_2("WarningCode")
    private List<Integer> warningCode;

    /**
     * Getters return the field as stored; with nothing set, getBirthday returns "" while
     * getWarningCode returns null.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getCnName() {
        return cnName;
    }

    public String getCurrentIssueDate() {
        return currentIssueDate;
    }

    public String getEnName() {
        return enName;
    }

    public String getFakeDetectResult() {
        return fakeDetectResult;
    }

    public String getFirstIssueDate() {
        return firstIssueDate;
    }


    public String getIdNum() {
        return idNum;
    }

    public String getPermanent() {
        return permanent;
    }

    public String getSex() {
        return sex;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTelexCode() {
        return telexCode;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object and in toString.
     */
    public List<Integer> getWarningCode() {
        return warningCode;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setCurrentIssueDate(String currentIssueDate) {
        this.currentIssueDate = currentIssueDate;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setFakeDetectResult(String fakeDetectResult) {
        this.fakeDetectResult = fakeDetectResult;
    }

    public void setFirstIssueDate(String firstIssueDate) {
        this.firstIssueDate = firstIssueDate;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setPermanent(String permanent) {
        this.permanent = permanent;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTelexCode(String telexCode) {
        this.telexCode = telexCode;
    }


    /**
     * Stores the caller's list by reference; if the caller later changes that list, this object
     * sees the change.
     */
    public void setWarningCode(List<Integer> warningCode) {
        this.warningCode = warningCode;
    }


    @Override
    public String toString() {
        // Builds one line with every field of this class followed by requestId from the
        // superclass. Strings are wrapped in single quotes and the list uses its own toString. A
        // string set to null still gets the quotes, so cnName set to null prints as cnName='null'.
        return "HKIDCardOcrResult{"  +
                "cnName='" + cnName + '\'' +
                ", enName='" + enName + '\'' +
                ", telexCode='" + telexCode + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", permanent='" + permanent + '\'' +
                ", idNum='" + idNum + '\'' +
                ", symbol='" + symbol + '\'' +
                ", firstIssueDate='" + firstIssueDate + '\'' +
                ", currentIssueDate='" + currentIssueDate + '\'' +
                ", fakeDetectResult='" + fakeDetectResult + '\'' +
                ", warningCode=" + warningCode +
                ", requestId='" + requestId + '\'' +
                "}";
    }
}
