/*
 * Holds one recognised text item and its confidence as an int, with a toString that prints both.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

/**
 * 文字列表结果
 */
public class TextDetection {
    /**
     * 识别出来的文字内容
     */
    @c_2("DetectedText")
    private String detectedText;
    /**
     * 可靠度
     */
    @c_2("Confidence")
    private int confidence;

    /**
     * Confidence is an int that is 0 until set, so an unset value cannot be told apart from a zero
     * score.
     */
    public int getConfidence() {
        return confidence;
    }

    public String getDetectedText() {
        return detectedText;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setDetectedText(String detectedText) {
        this.detectedText = detectedText;
    }

    @Override
    public String toString() {
        return "TextDetection{" +
                "detectedText='" + detectedText + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
