// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: one recognition's
// result and request id.
package com.tencent.ocr.sdk.entity;

public class OcrProcessResult {
    private final String requestId;

    public OcrProcessResult(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
