// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves. There is no
// recognition engine here: every recognition ends at once as failed ("OCR_UNAVAILABLE"), so
// callers fall back to manual input.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.tencent.ocr.sdk.entity.OcrProcessResult;

import java.util.UUID;

public class OcrSDKKit {
    // Read by callers to check that the OCR SDK classes are present.
    public static int a = 1;
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private OcrSDKConfig config;
    private OcrEventListener eventListener;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public void updateFederationToken(String secretId, String secretKey, String token) {
    }

    public void setOcrEventListener(OcrEventListener listener) {
        this.eventListener = listener;
    }

    public void startProcessOcr(Activity activity, OcrType type, CustomConfigUi ui, ISDKKitResultListener listener) {
        if (listener != null) {
            listener.onProcessFailed("OCR_UNAVAILABLE", "OCR is not available", new OcrProcessResult(UUID.randomUUID().toString()));
        }
    }

    public void release() {
        config = null;
        eventListener = null;
    }
}
