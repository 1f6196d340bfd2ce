/*
 * Screen that asks for camera permission and turns scan results and permission refusals into
 * BaseEvents for the "bankcardScan" controller. That controller is fetched from ControllerRouter
 * when the activity is constructed. Each outcome goes to the controller's deal, which finishes
 * this activity; without a controller the activity finishes itself. A granted permission calls
 * go2ScanBank, and onActivityResult maps the returned result code and intent into success or error
 * events.
 */
package com.netease.epay.sdk.ocr.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.ocr.R;
import com.netease.epay.sdk.ocr.controller.BankScanController;

import java.util.HashMap;
import java.util.Map;

public class BankCardResultActivity extends SdkActivity {

    public static final String EXTRA_KEY_ONLY_SCAN = "onlyScan";
    public static final String EXTRA_KEY_KEEPER_NAME = "keeper_name";

    private static final int REQ_CODE_BANKSCAN_CAMERA = 12;

    BankScanController controller;

    {
        // Runs at construction, before onCreate, so the controller must already be registered by
        // then; a null result is handled at each use by finishing.
        controller = (BankScanController) ControllerRouter.getController("bankcardScan");
    }

    @Override
    protected String getPermissionWarmingInfo() {
        return getString(R.string.epaysdk_permission_open_camera_warming);
    }

    /**
     * A non-empty error message is tracked as "fail" with that message; null or empty is tracked
     * as "success".
     */
    private void trackScanResultData(String code, String errorMessage) {
        Map<String, String> trackPageOldData = new HashMap<>();
        if (!TextUtils.isEmpty(errorMessage)) {
            trackPageOldData.put("result", "fail");
            trackPageOldData.put("error", errorMessage);
        } else {
            trackPageOldData.put("result", "success");
        }

        trackPageOldData.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(code, "bankCardOCR", "bankCardScan", trackPageOldData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String errorCode = null;
        String errorMsg = null;
        // RESULT_OK counts as success only with a non-empty "extra_card_number" extra: errorMsg
        // then stays null and the controller gets "000000" with the card number as the message. A
        // missing intent or empty number keeps "FC0103" with a message.
        switch (resultCode) {
            case RESULT_OK:
                initViews();
                errorCode = "FC0103";
                if (data == null) {
                    errorMsg = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
                } else {
                    String intentBankNum = data.getStringExtra("extra_card_number");
                    if (TextUtils.isEmpty(intentBankNum)) {
                        errorMsg = getString(R.string.epaysdk_ocr_bank_num_null);
                    } else {
                        BaseEvent event = new BaseEvent("000000", intentBankNum, this);
                        if (controller != null) {
                            controller.deal(event);
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case RESULT_CANCELED:
                errorCode = "FC0000";
                errorMsg = "用户手动退出该业务";
                break;

            default:
                // Any other result code becomes the error code as text, e.g. result 2 gives "2",
                // and is also recorded as an "EPayOCRError" watch point.
                errorCode = String.valueOf(resultCode);
                errorMsg = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
                Watch.Builder builder = new SWBuilder();
                builder.action("EPayOCRError").errorCode(errorCode).errorDes("bankCardOCRError");
                PacManHelper.eat(builder.build());
                break;
        }
        // Tracking runs for every result code, so a success is tracked after the controller has
        // already been told.
        trackScanResultData("scanResult", errorMsg);
        // Only failures send an event here; on success errorMsg is null, so the controller is
        // called once.
        if (errorMsg != null) {
            BaseEvent event = new BaseEvent(errorCode, errorMsg, this);
            if (controller != null) {
                controller.deal(event);
            } else {
                finish();
            }

        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // The camera permission outcome arrives through the onSDKPermission callbacks below.
        requestSDKPermission(REQ_CODE_BANKSCAN_CAMERA, Manifest.permission.CAMERA);
    }

    @Override
    protected void onSDKPermissionCanceled() {
        super.onSDKPermissionCanceled();
        // Cancel and denial share the code "FC0105"; only denial carries a message.
        BaseEvent event = new BaseEvent("FC0105", null, this);
        if (controller != null) {
            controller.deal(event);
        } else {
            finish();
        }
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String permissionName) {
        super.onSDKPermissionDenied(requestCode, permissionName);
        BaseEvent event = new BaseEvent("FC0105", "未授予App相关权限", this);
        if (controller != null) {
            controller.deal(event);
        } else {
            finish();
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        go2ScanBank();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    private void go2ScanBank() {

    }

    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }

    @Override
    public void back(View view) {

    }

    private void initViews() {

    }


}
