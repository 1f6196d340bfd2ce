package com.netease.epay.sdk.base.model;

import java.io.Serializable;

/**
 * One verification step the server asks for before paying (e.g. PAY_PASSWORD, SHORT_PAY_PASSWORD,
 * MOBILE_SMS, FACE_RECOGNITION, FINGER_PRINT), with the step the user may switch to instead.
 */
public class BaseVerifyPolicy implements Serializable {
    public String baseVerifyItem;
    public String baseVerifyItemValue;
    public String switchVerifyItem;
    public String switchVerifyItemType;
    public BaseItemRelateInfo baseItemRelateInfo;

    /**
     * The name shown on the "switch to" button for a verify item; empty for items with no name.
     */
    public static String getVerifyItemName(String verifyItem) {
        if (verifyItem == null) {
            return "";
        }
        switch (verifyItem) {
            case "PAY_PASSWORD":
                return "使用支付密码";
            case "SHORT_PAY_PASSWORD":
                return "使用短密码";
            case "MOBILE_SMS":
            case "QUICK_PAY_SMS":
                return "使用短信验证";
            case "MOBILE_VVC":
            case "QUICK_PAY_VVC":
                return "使用语音验证";
            case "FACE_RECOGNITION":
                return "使用刷脸验证";
            case "FINGER_PRINT":
            case "BIOMETRICS":
                return "使用指纹验证";
            default:
                return "";
        }
    }

    public static class BaseItemRelateInfo implements Serializable {
        public String maskMobile;
        public String riskNoticeMsg;
        public String riskNoticeToken;
        public String riskVerifyFaceDetectMsg;
        public String riskVerifyFaceDetectUrl;
    }
}
