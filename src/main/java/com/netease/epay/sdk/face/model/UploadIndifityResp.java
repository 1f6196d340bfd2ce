/*
 * Response model for a face verification setup call. It carries the session identifiers and
 * signature needed to start verification, a channel tag that selects the verification provider,
 * and an optional nested configuration for the verification screen.
 */
package com.netease.epay.sdk.face.model;

public class UploadIndifityResp{
    public String faceId;//微众刷脸用的faceid
    public String orderNo;//业务请求流水号
    public String nonce;//每次请求都要保证唯一性
    public String userId;//用户唯一标识
    public String sign;   //用于调用接口的校验
    public String faceUrl;
    public String license;
    public String appId;
    public WBFaceSdkConfig sdkConfig;
    public String channel;// ocr（微众ocr，美团ocr） st(st face，商汤人脸)

    /**
     * Screen texts and switches for the verification UI. The explicit initial values match Java's
     * own defaults for boolean and int, so each flag stays off and uiType stays 0 unless assigned.
     */
    public static class WBFaceSdkConfig{
        public String customerTipsInLive;
        public String compareType;
        public String customerLongTip;
        public String customerTipsInUpload;
        public String dialogNo;
        public String dialogText;
        public String dialogTitle;
        public String dialogYes;
        public String wbFaceVerifyLanguage;//传 ID 支持多语言
        public String colorMode;//PhotoActivityMode 黑色或白色模式

        public boolean abroad = false;// 是否支持海外或港澳台刷脸
        public boolean videoUpload = false;// 是否支持上传视频
        public boolean playVoice = false;// 是否播放人脸识别提示语音
        public boolean videoCheck = false;// 是否支持录制视频
        public int uiType = 0; // 0: 全屏，或者业务自定义布局ui 1：webank自带中屏2：dialog非全屏
    }
}
