/*
 * Holds what recognition returned for a resident permit: name, sex, birth, address, id card and
 * pass numbers, issuing authority, validity, visa number, an int card type and a portrait image
 * object. It extends OcrResult and shows the inherited requestId in toString. Strings start empty,
 * cardType starts at -1 and the portrait starts null.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

public class HmtResidentPermitOcrResult extends OcrResult {

    /**
     * 真实姓名
     */
    @c_2("Name")
    private String  name= "";

    /**
     * 性别
     */
    @c_2("Sex")
    private String   sex= "";

    /**
     * 出生日期
     */
    @c_2("Birth")
    private String   birth= "";

    /**
     * 地址
     */
    @c_2("Address")
    private String   address= "";

    /**
     * 身份证号
     */
    @c_2("IdCardNo")
    private String   idCardNo= "";

    /**
     * 通行证号
     */
    @c_2("PassNo")
    private String  passNo= "";

    /**
     * 签发地点
     */
    @c_2("Authority")
    private String   authority= "";


    /**
     * 有效期
     */
    @c_2("ValidDate")
    private String  validDate= "";

    /**
     * 签证证号
     */
    @c_2("VisaNum")
    private String  visaNum= "";

    /**
     * 证件类型，未识别时为 -1
     */
    @c_2("CardType")
    private int  cardType= -1;

    /**
     * 证件照
     */
    @c_2("PortraitImageInfo")
    private PortraitImageInfo portraitImageInfo;

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirth() {
        return birth;
    }

    /**
     * Returns -1 unless a setter stores another value; an int can never be null, so -1 is the only
     * marker for no type.
     */
    public int getCardType() {
        return cardType;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getName() {
        return name;
    }

    public String getPassNo() {
        return passNo;
    }

    /**
     * May return null, since the field has no initializer and only the setter fills it.
     */
    public PortraitImageInfo getPortraitImageInfo() {
        return portraitImageInfo;
    }

    public String getSex() {
        return sex;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getVisaNum() {
        return visaNum;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public void setPortraitImageInfo(PortraitImageInfo portraitImageInfo) {
        this.portraitImageInfo = portraitImageInfo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setVisaNum(String visaNum) {
        this.visaNum = visaNum;
    }

    @Override
    public String toString() {
        // Lists the ten text and number fields and requestId in an order that differs from the
        // declarations; portraitImageInfo is left out. cardType prints without quotes under the
        // label CardType, so an unset object shows CardType=-1.
        return "HmtResidentPermitOcrResult{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", CardType=" + cardType +
                ", validDate='" + validDate + '\'' +
                ", authority='" + authority + '\'' +
                ", visaNum='" + visaNum + '\'' +
                ", passNo='" + passNo + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
