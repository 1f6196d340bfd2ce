// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: the kind of
// document to recognise.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    BankCardOCR, IDCardOCR
}
