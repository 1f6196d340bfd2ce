// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: the outcome of one
// recognition.
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.OcrProcessResult;

public interface ISDKKitResultListener {
    void onProcessSucceed(String bizSeqNo, OcrProcessResult result);

    void onProcessFailed(String errorCode, String errorMessage, OcrProcessResult result);
}
