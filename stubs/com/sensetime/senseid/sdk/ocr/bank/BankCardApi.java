// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves. There is no card
// recognition engine here: start reports at once that the capability is not supported, so the
// user enters the card number by hand.
package com.sensetime.senseid.sdk.ocr.bank;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

import java.util.UUID;

public class BankCardApi {
    private static OnBankCardScanListener listener;

    public static void init(Context context, String licenseName, String modelName, OnBankCardScanListener scanListener) {
        listener = scanListener;
    }

    public static void start() {
        if (listener != null) {
            listener.onFailure(new ResultStatus(ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED), new CloudInfo(UUID.randomUUID().toString()));
        }
    }

    public static void inputData(byte[] data, Size previewSize, Rect scanRect, int orientation) {
    }

    public static void stop() {
    }
}
