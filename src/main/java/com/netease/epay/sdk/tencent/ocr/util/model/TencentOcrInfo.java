/*
 * Carries the credentials for the OCR SDK in two forms: the token, tmpSecretId and tmpSecretKey
 * with an ivStr, and their decrypted counterparts, which are set through the three setters. It
 * also carries an SdkConfig of scan options that starts with default values.
 */
package com.netease.epay.sdk.tencent.ocr.util.model;

public final class TencentOcrInfo {
    public String token;
    public String tmpSecretId;
    public String tmpSecretKey;
    public String ivStr;
    public String decryptedToken;
    public String decryptedTmpSecretId;
    public String decryptedTmpSecretKey;
    /**
     * Created along with the object, so callers can change single options without first checking
     * for null.
     */
    public SdkConfig sdkConfig = new SdkConfig();
    
    public void setDecryptedTmpSecretId(String decryptedTmpSecretId) {
        this.decryptedTmpSecretId = decryptedTmpSecretId;
    }

    public void setDecryptedTmpSecretKey(String decryptedTmpSecretKey) {
        this.decryptedTmpSecretKey = decryptedTmpSecretKey;
    }

    public void setDecryptedToken(String decryptedToken) {
        this.decryptedToken = decryptedToken;
    }
    
    /**
     * Every boolean switch defaults to true except openLog and openDebugLog, so callers only set
     * the options that differ.
     */
    public static final class SdkConfig {

        //是否返回卡面照片
        public boolean retBorderCutImage = true;
        //是否返回去除卡号等关键信息的图片
        public boolean retCardNoImage = true;
        //是否给出质量评估分数
        public boolean enableQualityValue = true;
        //是否开启翻拍警告
        public boolean copyWarn = true;
        //是否开启边框检查警告
        public boolean borderCheckWarn = true;
        //是否开启重拍警告
        public boolean reshootWarn = true;
    
        //自动模式自动确认的超时时间，默认值 60000
        public int autoTimeout = 60000;
        //是否移除相册
        public boolean isRemoveAlbum = true;
    
        //开启之后SDK会打印日志
        public boolean openLog = false;
        //是否打印debug日志
        public boolean openDebugLog = false;
        //压缩比例
        public float compressionRatio = 0.0f;
    }
}
