/*
 * Builds the parameters for starting an OCR request: a token, a recognition type, the card side,
 * and base64 images for the front and back. Type defaults to "IDCardOCR", side to "FRONT" and both
 * images to empty strings, so a caller can set only the token and one image.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 发起ocr识别的参数
 */
public class OcrModeReq {

    public String getBackImageBase64() {
        return backImageBase64;
    }

    public String getCardSide() {
        return cardSide;
    }

    public String getFrontImageBase64() {
        return frontImageBase64;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setBackImageBase64(String backImageBase64) {
        this.backImageBase64 = backImageBase64;
    }

    public void setCardSide(String cardSide) {
        this.cardSide = cardSide;
    }

    public void setFrontImageBase64(String frontImageBase64) {
        this.frontImageBase64 = frontImageBase64;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints each image as its length, so a 100000-character front image appears as
        // frontImageBase64='100000' and an untouched back image as '0'. Both image fields must be
        // non-null here, since length() is called on them.
        return "OcrModeReq{" +
                "token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", cardSide='" + cardSide + '\'' +
                ", frontImageBase64='" + frontImageBase64.length() + '\'' +
                ", backImageBase64='" + backImageBase64.length() + '\'' +
                '}';
    }

    @c_2("OCRToken")
    private String token;

    @c_2("Type")
    private String type = "IDCardOCR";

    //默认正面
    @c_2("CardSide")
    private String cardSide = "FRONT";

    //图片的base64信息,如果是正面，请传入身份证正面文字那面的base64, 如果是反面，请传入身份证反面的base64
    @c_2("FrontImageBase64")
    private String frontImageBase64 = "";

    /**
     * Starts empty rather than null, like the front image, which toString relies on.
     */
    @c_2("BackImageBase64")
    private String backImageBase64 = "";


}
