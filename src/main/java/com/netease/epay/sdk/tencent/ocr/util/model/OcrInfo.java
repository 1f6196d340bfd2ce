/*
 * Holds one bank-card OCR result as Gson fills it from capitalized JSON keys: card number, bank,
 * card network, card type, expiry date, two images, the request ID, warning codes and a quality
 * score.
 */
package com.netease.epay.sdk.tencent.ocr.util.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OcrInfo {
    //银行卡号
    @SerializedName("CardNo")
    public String cardNo;
    //银行信息
    @SerializedName("BankInfo")
    public String bankInfo;
    //卡片所属的网络组织
    @SerializedName("CardType")
    public String cardType;
    //卡的类型
    @SerializedName("CardName")
    public String cardName;
    //卡有效期
    @SerializedName("ValidDate")
    public String validDate;
    //银行卡照片
    @SerializedName("BorderCutImage")
    public String borderCutImage;
    //银行卡去掉关键信息的图片
    @SerializedName("CardNoImage")
    public String cardNoImage;
    // 唯一请求 ID
    @SerializedName("RequestId")
    public String requestId;
    /**
     * Filled from the "WarningCode" array; it stays null when that key is absent.
     */
    @SerializedName("WarningCode")
    public List<Integer> ocrWarningCode;
    /**
     * Because this is a primitive, it reads 0 when "QualityValue" is missing.
     */
    @SerializedName("QualityValue")
    public int qualityValue;
}
