/*
 * Bank card scanning screen that loads the card OCR native library when the class loads,
 * initializes the scanning SDK after creation with a ScanResultListener, and feeds it each camera
 * preview frame.
 */
package com.netease.epay.brick.ocrkit.bank;

import android.hardware.Camera;
import android.os.Bundle;

import com.sensetime.senseid.sdk.ocr.bank.BankCardApi;
import com.sensetime.senseid.sdk.ocr.bank.OnBankCardScanListener;

public class BankCardActivity extends BankCardBaseActivity {
    public static final int RESULT_CANCELED = 0;
    private OnBankCardScanListener scanListener = new ScanResultListener(this);

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The overlay's mask bounds are converted to preview coordinates, so the SDK receives the
        // card frame in the preview's coordinate space.
        BankCardApi.inputData(data, this.cameraManager.getPreviewSize(), this.rectConverter.toPreviewRect(this.overlayView.getMaskBounds()), this.cameraManager.getCameraOrientation());
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        BankCardApi.init(this, this.licenseName, this.modelName, this.scanListener);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        trackEvent("bankOCR", "enter", "bankOCRCollect", null);
    }

    static {
        try {
            // A link failure is only printed, so class loading continues without the library.
            System.loadLibrary("ocr_bankcard_fortified");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
