/*
 * Drives bank-card scanning end to end. It fetches temporary encrypted credentials from the
 * server, decrypts them, starts card recognition through OcrHelper, then reports the outcome to
 * the BankScanController and to the server. getWbFederationToken is the entry point, and its
 * success path calls ocrAction. Recognition failures go through handleOcrFailScene and
 * handleError. The retry code "FC001G" makes handleError restart at getWbFederationToken instead
 * of ending the flow. Other outcomes end in controller.deal, and each recognition result is posted
 * by uploadOcrResult, whose response is ignored.
 */
package com.netease.epay.sdk.ocr.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.OCRErrorMapConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.ocr.controller.BankScanController;
import com.netease.epay.sdk.tencent.ocr.util.OcrHelper;
import com.netease.epay.sdk.tencent.ocr.util.model.OcrInfo;
import com.netease.epay.sdk.tencent.ocr.util.model.TencentOcrInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrUtil {

    /**
     * Requests credentials with serviceType "OCR". The activity and controller are captured by the
     * callbacks, so the activity is what ocrAction later runs recognition on.
     */
    public static void getWbFederationToken(SdkActivity activity, BankScanController controller) {

        final JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "serviceType", "OCR");
        HttpClient.startRequest("get_wb_federation_token.htm", params, false, activity, new NetCallback<TencentOcrInfo>() {
            @Override
            public void onUnhandledFail(FragmentActivity frag, NewBaseResponse response) {
                // Retcode "441001" shows a one-button dialog suggesting manual card entry and
                // forwards the failure only after the button is clicked. Any other failure toasts
                // retdesc and forwards at once.
                if ("441001".equals(response.retcode)) {//提示手动输卡号
                    LogicUtil.showFragmentInActivity(new TitleMessageFragment.Builder().setTitle("提示").setMsg("拍照添卡暂不可用，可选择手动输入卡号").setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                        @Override
                        public void doneClick() {
                            if (controller != null) {
                                controller.deal(new BaseEvent(response.retcode, response.retdesc));
                            }
                        }
                    }).setBtnContent("我知道了").build(), frag);
                } else {
                    ToastUtil.show(frag, response.retdesc);
                    controller.deal(new BaseEvent(response.retcode, response.retdesc));
                }
            }

            @Override
            public void success(FragmentActivity frag, TencentOcrInfo data) {
                // All three values are decoded with the same key from ControllerRouter.getTopBus()
                // and the same ivStr. Each must come back non-empty before recognition starts;
                // otherwise the flow ends with "FC0000".
                String id = DigestUtil.aesDecode(data.tmpSecretId, ControllerRouter.getTopBus(), data.ivStr);
                String key = DigestUtil.aesDecode(data.tmpSecretKey, ControllerRouter.getTopBus(), data.ivStr);
                String token = DigestUtil.aesDecode(data.token, ControllerRouter.getTopBus(), data.ivStr);
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(token)) {
                    data.setDecryptedTmpSecretId(id);
                    data.setDecryptedTmpSecretKey(key);
                    data.setDecryptedToken(token);
                    ocrAction(activity, controller, data);
                } else {
                    ToastUtil.show(frag, "拍照添卡服务暂不可用，请重试");
                    controller.deal(new BaseEvent("FC0000", "拍照添卡服务暂不可用，请重试"));
                }
            }
        });

    }

    /**
     * The code "FC001G" means retry: no event is built and a fresh token request restarts the
     * whole scan with new credentials. Any other code, including null or empty, becomes an event
     * whose obj holds requestId, errorCode and errorMsg as JSON for the controller.
     */
    private static void handleError(String ocrMessage, String requestId, String code, BankScanController controller, SdkActivity activity) {
        BaseEvent event;
        if (!TextUtils.isEmpty(code) && TextUtils.equals("FC001G", code)) {
            // 重新获取临时凭证后再次识别
            getWbFederationToken(activity, controller);
            return;
        } else {
            event = new BaseEvent(code, ocrMessage);
        }
        JSONObject errorJson = new JSONObject();
        LogicUtil.jsonPut(errorJson, "requestId", requestId);
        LogicUtil.jsonPut(errorJson, "errorCode", code);
        LogicUtil.jsonPut(errorJson, "errorMsg", ocrMessage);
        event.obj = errorJson;
        controller.deal(event);
    }

    private static void handleOcrFailScene(String code, String requestId, SdkActivity activity, BankScanController controller) {
        // The text shown to the user is looked up from the recognition code through
        // OCRErrorMapConfig.
        String ocrMessage = OCRErrorMapConfig.query().getErrorMessage(code);
        // The left button ends the flow with the original code. The right button passes "FC001G"
        // into handleError, so the scan restarts from the token request.
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getTitle() {
                return "提示";
            }

            @Override
            public String getMsg() {
                return ocrMessage;
            }

            @Override
            public String getLeft() {
                return "手动输入卡号";
            }

            @Override
            public String getRight() {
                return "再试一次";
            }

            @Override
            public String getCode() {
                return code;
            }

            @Override
            public void leftClick() {
                handleError(ocrMessage, requestId, code, controller, activity);
            }

            @Override
            public void rightClick() {
                handleError(ocrMessage, requestId, "FC001G", controller, activity);
            }
        }), "OcrErrorMessageFragment", activity);
        // The failure is reported as soon as the dialog is shown, before the user picks a button,
        // so each failed attempt in a retry loop is reported on its own.
        uploadOcrResult(requestId, code, "", ocrMessage, new ArrayList<>(), false, activity);
    }

    public static void ocrAction(SdkActivity activity, BankScanController controller, TencentOcrInfo ocr) {
        OcrHelper.startBankCardOcr(activity, ocr, new OcrHelper.OcrCallback() {
            @Override
            public void onSuccess(OcrInfo ocrInfo) {

                String cardNo = ocrInfo.cardNo;
                String requestId = ocrInfo.requestId;
                int cardQualityValue = ocrInfo.qualityValue;
                List<Integer> cardWarningCode = ocrInfo.ocrWarningCode;
                String cardNoImage = ocrInfo.cardNoImage;

                // The card number travels in the event's message slot. obj first holds the image
                // string, but it is replaced by the JSON bundle below, so the controller receives
                // bankOcrInfo.
                BaseEvent event = new BaseEvent("000000", cardNo, null);
                event.obj = cardNoImage;

                JSONObject bankOcrInfo = new JSONObject();
                LogicUtil.jsonPut(bankOcrInfo, "requestId", requestId);//腾讯OCR requestId
                LogicUtil.jsonPut(bankOcrInfo, "ocrQualityValue", cardQualityValue);//银行卡质量评估值
                LogicUtil.jsonPut(bankOcrInfo, "ocrWarningCode", cardWarningCode);//银行卡图片质量告警码
                LogicUtil.jsonPut(bankOcrInfo, "cardNoImage", cardNoImage);

                event.obj = bankOcrInfo;

                // The controller gets the card number before the upload starts, so the caller does
                // not wait on the report.
                controller.deal(event);
                //上报识别结果
                uploadOcrResult(requestId, null, String.valueOf(cardQualityValue), null, cardWarningCode, true, activity);
            }

            @Override
            public void onFailed(String ocrCode, String ocrMessage, String requestId) {
                // With a null activity, a failure is neither shown nor reported.
                if (activity != null) {
                    // User cancellation skips the dialog: it ends the flow directly and is
                    // reported here. All other codes go to handleOcrFailScene, which shows the
                    // dialog and reports there.
                    if (TextUtils.equals("OcrSdk.UserCancelOcr", ocrCode)) {
                        handleError(ocrMessage, requestId, ocrCode, controller, activity);
                        //上报识别结果
                        uploadOcrResult(requestId, ocrCode, "", ocrMessage, new ArrayList<>(), false, activity);
                        return;
                    }
                    handleOcrFailScene(ocrCode, requestId, activity, controller);
                }
            }
        });
    }

    /**
     * Reports one recognition attempt. Null arguments, such as the missing errorCode after a
     * success, are handed to LogicUtil.jsonPut unchanged. Warning codes are sent as strings, e.g.
     * [1, 7] becomes ["1","7"], and the key is left out for a null or empty list. Both callbacks
     * are empty, so an upload failure never changes the scan flow.
     */
    private static void uploadOcrResult(String ocrRequestId, String ocrCode, String qualityValue, String ocrMsg, List<Integer> warningCode, boolean recognizeSuccess, SdkActivity activity) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "requestId", ocrRequestId);//腾讯OCR requestId
        LogicUtil.jsonPut(params, "errorCode", ocrCode);//腾讯OCR errorCode
        LogicUtil.jsonPut(params, "qualityValue", qualityValue);//图片质量评估值
        LogicUtil.jsonPut(params, "errorMsg", ocrMsg);//腾讯OCR errorMessage
        LogicUtil.jsonPut(params, "recognizeSuccess", recognizeSuccess);//是否识别成功
        if (warningCode != null && !warningCode.isEmpty()) {
            //腾讯OCR errorWarningCode
            JSONArray array = new JSONArray();
            for (Integer val : warningCode) {
                array.put(String.valueOf(val));
            }
            LogicUtil.jsonPut(params, "ocrWarningCode", array);
        }
        HttpClient.startRequest("upload_wb_ocr_result.htm", params, false, activity, new NetCallback<Object>() {

            @Override
            public void onUnhandledFail(FragmentActivity frag, NewBaseResponse response) {

            }

            @Override
            public void success(FragmentActivity frag, Object data) {
            }
        }, false);
    }
}
