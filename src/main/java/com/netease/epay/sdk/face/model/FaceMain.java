/*
 * Plain holder for face-check settings, filled in elsewhere: a check type and suggested channel,
 * liveness timing and prompt settings, a degrade flag, a short-password flag and nested agreement
 * data, plus three string constants.
 */
package com.netease.epay.sdk.face.model;

public class FaceMain {

    public static final String ST = "ST";
    public static final String WEBANK_SDK = "WEBANK_SDK";
    public static final String WEBANK_H5 = "WEBANK";

    public String checkType;
    public String suggestChannel;
    public String detectTimeout;  //人脸识别超时时间
    public String livenessSeq;   //人脸风险动作提示顺序
    public String livenessLevel;  //人脸风险动作提示条数
    public String hackThreshold;
    public Boolean faceDegrade; //是否降级

    public boolean isNeedSetShortPwd;
    public AgreementInfo agreementInfo;

    /**
     * Non-static inner class, so every AgreementInfo instance is bound to an enclosing FaceMain
     * instance.
     */
    public class AgreementInfo {

        public String agreementAddress;
        public String agreementContent;
        public String agreementTitle;
        public boolean defaultChooseAgreement;
    }

}
