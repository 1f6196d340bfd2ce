/*
 * Holds the outcome of one recognition run that can cover a card's front and back: a token, a
 * completion flag, the recognised text for each side and a base64 image for each side. All state
 * lives in plain fields that the accessors set and read, with no checks and no derived values.
 */
package com.tencent.ocr.sdk.entity;

/**
 * 文字识别的结果
 */
public class OcrProcessModeResult {

    public String getOcrBackImageBase64() {
        return ocrBackImageBase64;
    }

    public String getOcrBackResult() {
        return ocrBackResult;
    }

    public String getOcrImageBase64() {
        return ocrImageBase64;
    }

    @Override
    public String toString() {
        // The two base64 image fields are left out, so printing an instance never dumps whole
        // images; any unset string prints as null.
        return "OcrProcessModeResult{" +
                "ocrToken='" + ocrToken + '\'' +
                ", allOcrFinish=" + allOcrFinish +
                ", ocrResult='" + ocrResult + '\'' +
                ", ocrBackResult='" + ocrBackResult + '\'' +
                '}';
    }

    public String getOcrResult() {
        return ocrResult;
    }

    public String getOcrToken() {
        return ocrToken;
    }

    public boolean isAllOcrFinish() {
        return allOcrFinish;
    }

    public void setAllOcrFinish(boolean allOcrFinish) {
        this.allOcrFinish = allOcrFinish;
    }

    public void setOcrBackImageBase64(String ocrBackImageBase64) {
        this.ocrBackImageBase64 = ocrBackImageBase64;
    }

    public void setOcrBackResult(String ocrBackResult) {
        this.ocrBackResult = ocrBackResult;
    }

    public void setOcrImageBase64(String ocrImageBase64) {
        this.ocrImageBase64 = ocrImageBase64;
    }

    public void setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
    }

    public void setOcrToken(String ocrToken) {
        this.ocrToken = ocrToken;
    }

    private String ocrToken;

    /**
     * Starts false, so a new instance reports unfinished until setAllOcrFinish(true) is called.
     */
    private boolean allOcrFinish = false;

    /**
     * 正面的识别结果
     */
    private String ocrResult;

    private String ocrImageBase64;

    /**
     * 反面的识别结果
     */
    private String ocrBackResult;
    private String ocrBackImageBase64;

}
