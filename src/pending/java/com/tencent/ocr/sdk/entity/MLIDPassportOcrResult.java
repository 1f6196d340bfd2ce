/*
 * Holds what recognition read from the mrz on the back of a document: id, name, issuing country
 * and nationality codes, birth and expiry dates and sex. It also holds warning codes, a portrait
 * image string, extra info, and the mrz code set and crc. It extends OcrResult and adds the
 * inherited requestId to toString. Strings start empty and the warn list starts null.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

import java.util.List;

public class MLIDPassportOcrResult extends OcrResult {

    /**
     * 证件背面 mrz 识别的证件号码
     */
    @c_2("ID")
    private String id= "";

    /**
     * 证件背面 mrz 识别的姓名
     */
    @c_2("Name")
    private String name= "";


    /**
     * 证件背面 mrz 识别的签发国家缩写
     */
    @c_2("IssuingCountry")
    private String  issuingCountry= "";

    /**
     * 证件背面 mrz 识别的国籍缩写
     */
    @c_2("Nationality")
    private String  nationality= "";

    /**
     * 证件背面 mrz 识别的出生日期
     */
    @c_2("DateOfBirth")
    private String  dateOfBirth= "";

    /**
     * 证件背面 mrz 识别的性别
     */
    @c_2("Sex")
    private String  sex= "";

    /**
     * 证件背面 mrz 识别的证件过期日期
     */
    @c_2("DateOfExpiration")
    private String  dateOfExpiration= "";

    /**
     * 告警码列表
     */
    @c_2("Warn")
    private List<Integer>  warn ;

    /**
     * 证件照
     */
    @c_2("Image")
    private String  image = "";

    /**
     * 增值信息
     */
    @c_2("AdvancedInfo")
    private String  advancedInfo = "";

    /**
     * mrz 识别的编码格式
     */
    @c_2("CodeSet")
    private String  codeSet = "";

    /**
     * mrz 识别的 crc 码
     */
    @c_2("CodeCrc")
    private String  codeCrc = "";

    public String getAdvancedInfo() {
        return advancedInfo;
    }

    public String getCodeCrc() {
        return codeCrc;
    }

    public String getCodeSet() {
        return codeSet;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getDateOfExpiration() {
        return dateOfExpiration;
    }

    /**
     * The field is id but its key string is ID; getId and setId follow the field name.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the portrait as a String, not a decoded image.
     */
    public String getImage() {
        return image;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getSex() {
        return sex;
    }

    /**
     * May return null until a list is set, unlike the string getters, which start at "". The list
     * returned is the stored one, not a copy.
     */
    public List<Integer> getWarn() {
        return warn;
    }

    public void setAdvancedInfo(String advancedInfo) {
        this.advancedInfo = advancedInfo;
    }

    public void setCodeCrc(String codeCrc) {
        this.codeCrc = codeCrc;
    }

    public void setCodeSet(String codeSet) {
        this.codeSet = codeSet;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfExpiration(String dateOfExpiration) {
        this.dateOfExpiration = dateOfExpiration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Keeps the caller's list reference, so later edits by the caller appear in getWarn and
     * toString.
     */
    public void setWarn(List<Integer> warn) {
        this.warn = warn;
    }


    @Override
    public String toString() {
        // Prints the id under the label iD, then every other field and requestId. The image string
        // is printed in full, so a long image makes an equally long line. With nothing set, warn
        // prints as warn=null while name prints as name=''.
        return "MLIDPassportOcrResult{" +
                "iD='" + id + '\'' +
                ", name='" + name + '\'' +
                ", issuingCountry='" + issuingCountry + '\'' +
                ", nationality='" + nationality + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", sex='" + sex + '\'' +
                ", dateOfExpiration='" + dateOfExpiration + '\'' +
                ", warn=" + warn +
                ", image='" + image + '\'' +
                ", advancedInfo='" + advancedInfo + '\'' +
                ", codeSet='" + codeSet + '\'' +
                ", codeCrc='" + codeCrc + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
