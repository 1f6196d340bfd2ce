/*
 * Controller for the bank-card scan flow. start begins OCR through OcrUtil when the context is an
 * SdkActivity, and deal receives the result. deal closes the scan page, then either hands the
 * result to the caller's callback or unregisters "bankcardScan", and finally releases OcrHelper.
 */
package com.netease.epay.sdk.ocr.controller;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.ocr.biz.OcrUtil;
import com.netease.epay.sdk.tencent.ocr.util.OcrHelper;

import org.json.JSONObject;

public class BankScanController extends BaseController {

    private String name;
    private boolean onlyScan = false;

    @Keep
    public BankScanController(JSONObject ctrData, ControllerCallback callback) {
        super(ctrData, callback);
        // With null ctrData, name stays null and onlyScan false; with data, missing keys give ""
        // and false.
        if (ctrData != null) {
            name = ctrData.optString("name");
            onlyScan = ctrData.optBoolean("onlyScan");
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (event.activity != null && !event.activity.isFinishing()) { // 关闭bankscan页面
            event.activity.finish();
        }
        if (callback != null) { // 将结果传回client
            ControllerResult result = new ControllerResult(event);
            // A JSONObject in obj, such as the requestId and quality bundle built by OcrUtil, is
            // also exposed as otherParams so the caller gets it as extra fields.
            if (result.obj instanceof JSONObject) {
                result.otherParams = (JSONObject) result.obj;
            }
            exitByCallBack(result);
        } else {
            ControllerRouter.removeController("bankcardScan");
        }
        // OcrHelper.destroy runs on both paths, after the result has been delivered.
        OcrHelper.destroy();
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        // Any context that is not an SdkActivity gets only super.start and no token request.
        if (context instanceof SdkActivity) {
            SdkActivity activity = (SdkActivity) context;
            OcrUtil.getWbFederationToken(activity, this);
        }
    }

}
