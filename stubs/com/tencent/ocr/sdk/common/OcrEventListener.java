// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: hooks into its
// camera screen.
package com.tencent.ocr.sdk.common;

import android.view.View;

import java.util.HashMap;

public interface OcrEventListener {
    void onMainViewCreate(View mainView);

    void onMainViewDestroy();

    void onEventParamMap(HashMap<String, Object> hashMap);
}
