package com.netease.epay.sdk.tencent.ocr.util.model;

import O7.c_2;

import java.util.List;

public final class OcrInfo {
    //银行卡号
    @c_2("CardNo")
    public String cardNo;
    //银行信息
    @c_2("BankInfo")
    public String bankInfo;
    //卡片所属的网络组织
    @c_2("CardType")
    public String cardType;
    //卡的类型
    @c_2("CardName")
    public String cardName;
    //卡有效期
    @c_2("ValidDate")
    public String validDate;
    //银行卡照片
    @c_2("BorderCutImage")
    public String borderCutImage;
    //银行卡去掉关键信息的图片
    @c_2("CardNoImage")
    public String cardNoImage;
    // 唯一请求 ID
    @c_2("RequestId")
    public String requestId;
    /**
     * Each entry is a numeric warning code returned in the response's WarningCode array; the list
     * is left null when the key is absent.
     */
    @c_2("WarningCode")
    public List<Integer> ocrWarningCode;
    /**
     * Being a primitive int, this stays 0 when QualityValue is missing, so a zero score cannot be
     * told apart from no score.
     */
    @c_2("QualityValue")
    public int qualityValue;
}
