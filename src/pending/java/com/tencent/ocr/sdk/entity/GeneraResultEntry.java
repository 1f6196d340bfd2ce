/*
 * Pairs a request id with a list of TextDetection entries; both are keyed by c_2 strings and both
 * stay null until set.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

import java.util.List;

public class GeneraResultEntry {
    @c_2("RequestId")
    private String requestId;
    @c_2("TextDetections")
    private List<TextDetection> textDetections;

    public String getRequestId() {
        return requestId;
    }

    public List<TextDetection> getTextDetections() {
        return textDetections;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTextDetections(List<TextDetection> textDetections) {
        this.textDetections = textDetections;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so its entries appear inside it, and a
        // null list prints as null.
        return "GeneraResultEntry{" +
                "requestId='" + requestId + '\'' +
                ", textDetections=" + textDetections +
                '}';
    }
}
