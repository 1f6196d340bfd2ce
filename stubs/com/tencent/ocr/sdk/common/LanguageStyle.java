// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: the language of
// its screens.
package com.tencent.ocr.sdk.common;

public enum LanguageStyle {
    SIMPLIFIED_CHINESE, ENGLISH
}
