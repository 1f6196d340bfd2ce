/*
 * Answers the page's getH5cBasicInfo call with one JSON snapshot of the native side: app and
 * device details, which optional scan and payment features are present, the calling parameters and
 * business result held by the "h5c" controller, app config, user and performance data.
 * handleRequest first runs validate, which needs an H5cWebView, an H5CWebViewActivity context and
 * a registered "h5c" controller. If validate fails, the reply is code 6 with errorCode
 * "unsupported_client". Otherwise populateResult fills the reply from the getter methods below and
 * confirms it with code 0. Most values come from static BaseData fields, so the reply shows their
 * state at call time.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.msg.H5CBaseMsg;
import com.netease.epay.sdk.h5c.msg.H5cBizResultMsg;
import com.netease.epay.sdk.h5c.ui.H5CWebViewActivity;
import com.netease.epay.sdk.h5c.ui.H5CWebViewDelegate;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class GetH5cBasicInfoHandler extends FinanceHandler<H5CBaseMsg> {

    @Override
    protected H5CBaseMsg buildMsgFromJson(JSONObject js) {
        return new H5CBaseMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, H5CBaseMsg requestMsg, JsCallback callback) {
        // validate returns null when every check passes and a message otherwise. Only a non-empty
        // message stops here, so the casts in populateResult depend on these checks having passed.
        String errMsg = validate(webView, context);
        if (!TextUtils.isEmpty(errMsg)) {
            FinanceRep rep = FinanceRep.createRep(6, errMsg, "getH5cBasicInfo");
            JSONObject resp = new JSONObject();
            rep.result = resp;
            LogicUtil.jsonPut(resp, "errorCode", "unsupported_client");
            LogicUtil.jsonPut(resp, "msg", "getH5cBasicInfo");//文案
            callback.confirm(rep);
            return;
        }

        JSONObject data = new JSONObject();
        // populateResult catches its own exceptions. If a step throws, the keys put before it are
        // kept and the page still receives code 0 with a partial object.
        populateResult(webView, data, context, requestMsg);
        callback.confirm(createRep(0, data));
    }

    /**
     * "ocr" is true only when bank OCR is supported and the stored scan switch is true; the switch
     * reads as false when it was never written. "ocrChannel" is a fixed value, whatever the ocr
     * flag is.
     */
    private JSONObject getLocalAbilities(Context context) {
        JSONObject localAbilites = new JSONObject();
        LogicUtil.jsonPut(localAbilites, "ocr", ControllerRouter.isSupportBankOcr() &&
                SharedPreferencesUtil.readBoolean(context, "epaysdk_tencent_bankcard_scan_state", false));
        LogicUtil.jsonPut(localAbilites, "ocrChannel", "tencentCloud");
        LogicUtil.jsonPut(localAbilites, "cphone", ControllerRouter.isSupportCphone(context));
        LogicUtil.jsonPut(localAbilites, "isSupportWXPay", isSupportWxPay());
        LogicUtil.jsonPut(localAbilites, "isSupportUPPay", isSupportUPPay());
        LogicUtil.jsonPut(localAbilites, "isSupportSDKFaceDetect", ControllerRouter.isSupportFaceSdk());
        return localAbilites;
    }

    /**
     * Checks the classpath: true if the named class loads, false on ClassNotFoundException. When
     * found, Class.forName also initializes the class.
     */
    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * WeChat Pay counts as supported only when both the aggregate policy class and the WeChat open
     * SDK interface load. If either is missing, the result is false.
     */
    private boolean isSupportWxPay() {
        return hasClass("com.netease.nepaggregate.sdk.wxpay.WePayPolicy") &&
                hasClass("com.tencent.mm.opensdk.openapi.IWXAPI");
    }

    /**
     * Same two-class rule as WeChat Pay: the UnionPay policy class and the UnionPay assist class
     * must both be present.
     */
    private boolean isSupportUPPay() {
        return hasClass("com.netease.nepaggregate.sdk.unionpay.UPPayPolicy") &&
                hasClass("com.unionpay.UPPayAssistEx");
    }

    /**
     * Puts each section under a fixed key in this order. The optional sections eventTrackingMap,
     * userInfo and deductionType appear only when their source is present.
     */
    private void populateResult(WebView webView, JSONObject result, Context context, H5CBaseMsg requestMsg) {
        try {
            // validate has already checked that this controller is non-null before populateResult
            // runs.
            H5CController controller = (H5CController) ControllerRouter.getController("h5c");
            LogicUtil.jsonPut(result, "localAbilities", getLocalAbilities(context));
            LogicUtil.jsonPut(result, "localCallingParam", controller.getCallingParams());
            LogicUtil.jsonPut(result, "containerInfo", getH5cContainerInfo(webView, context, requestMsg));
            LogicUtil.jsonPut(result, "appConfig", getAppConfig());
            LogicUtil.jsonPut(result, "bizResult", H5cBizResultMsg.toJson(controller.getH5cBizResult()));
            // This cast depends on validate having checked the context type.
            LogicUtil.jsonPut(result, "pageInitData", ((H5CWebViewActivity) context).getPageInitData());
            if (BaseData.eventTrackingMap != null) {
                LogicUtil.jsonPut(result, "eventTrackingMap", new JSONObject(BaseData.eventTrackingMap));
            }
            // userInfo is added only when coreAccountId is non-empty; crosId is copied as it is.
            // put can throw JSONException, which the catch below handles.
            if (!TextUtils.isEmpty(BaseData.getBus().coreAccountId)) {
                JSONObject userInfo = new JSONObject();
                userInfo.put("coreAccountId", BaseData.getBus().coreAccountId);
                userInfo.put("crosId", BaseData.getBus().crosId);
                LogicUtil.jsonPut(result, "userInfo", userInfo);
            }
            LogicUtil.jsonPut(result, "performance", SpeedManager.getInstance().getH5cPerformanceInfo());

            if(!TextUtils.isEmpty(BaseData.cbgDeductionType)) {
                LogicUtil.jsonPut(result, "deductionType", BaseData.cbgDeductionType);

            }
        } catch (Exception e) {
            // Any exception stops filling at that point. It goes to ExceptionUtil with code
            // "EP01G0" and is not rethrown.
            ExceptionUtil.handleException(e, "EP01G0");
        }
    }

    /**
     * Returns an empty object when BaseData.appConfig is null. showPayBackgroundImage is filled
     * from isShowPayFullScreen.
     */
    private JSONObject getAppConfig() {
        JSONObject appConfig = new JSONObject();
        if (BaseData.appConfig != null) {
            LogicUtil.jsonPut(appConfig, "showFailToast", BaseData.appConfig.isShowFailToast());
            LogicUtil.jsonPut(appConfig, "showPayResult", BaseData.appConfig.isShowPayResult());
            LogicUtil.jsonPut(appConfig, "dataEventInfo", BaseData.dataEventInfo);
            LogicUtil.jsonPut(appConfig, "showPayBackgroundImage", BaseData.appConfig.isShowPayFullScreen());
        }
        return appConfig;
    }

    private JSONObject getH5cContainerInfo(WebView webView, Context context, H5CBaseMsg requestMsg) {
        JSONObject containerInfo = new JSONObject();
        LogicUtil.jsonPut(containerInfo, "appId", BaseData.appId);
        if (!TextUtils.isEmpty(BaseData.traceId)) {
            LogicUtil.jsonPut(containerInfo, "epayTraceId", BaseData.traceId);
        }
        if (!TextUtils.isEmpty(BaseData.getBus().sessionId)) {
            // The session id is sent as its MD5 digest, not as raw text.
            LogicUtil.jsonPut(containerInfo, "sessionId", DigestUtil.getMD5(BaseData.getBus().sessionId));
        }
        LogicUtil.jsonPut(containerInfo, "appVersion", BaseData.appVersionFromSelf);
        LogicUtil.jsonPut(containerInfo, "appBuildVersion", BaseData.appVersionCodeFromSelf);
        LogicUtil.jsonPut(containerInfo, "appName", BaseData.appNameFromSelf);
        LogicUtil.jsonPut(containerInfo, "deviceModel", Build.MODEL);
        LogicUtil.jsonPut(containerInfo, "deviceModelDesc", BaseConstants.PHONE_MODEL_NAME);
        LogicUtil.jsonPut(containerInfo, "deviceSysVersion", String.valueOf(Build.VERSION.SDK_INT));
        // replace strips the prefix, so "android7.13.6" becomes "7.13.6".
        LogicUtil.jsonPut(containerInfo, "sdkVersion", "android7.13.6".replace("android", ""));//webview内只需要显示数字版本号。
        if (context instanceof H5CWebViewActivity) {
            LogicUtil.jsonPut(containerInfo, "titleBarVisible", ((H5CWebViewActivity) context).isTitleBarVisible());
        }
        LogicUtil.jsonPut(containerInfo, "userAuthType", "FINGERPRINT");
        LogicUtil.jsonPut(containerInfo, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(context));
        // An account id in the request takes priority; an empty one falls back to the current
        // account. If that is also null, hasPayToken is false and no FingerPrintHelper is created.
        String accountId = requestMsg.accountId;
        if (TextUtils.isEmpty(accountId)) {
            accountId = BaseData.getCurrentAccountId();
        }
        if (accountId != null) {
            //返回token信息
            LogicUtil.jsonPut(containerInfo, "hasPayToken", new FingerPrintHelper(context.getApplicationContext()).containsToken(accountId));
        } else {
            LogicUtil.jsonPut(containerInfo, "hasPayToken", Boolean.FALSE);
        }
        LogicUtil.jsonPut(containerInfo, "invokeByH5", BaseData.invokeByEpay);

        if (webView instanceof H5cWebView) {
            H5CWebViewDelegate delegate = ((H5cWebView) webView).h5CWebViewDelegate;
            if (delegate != null) {
                // Reads the counters while holding the delegate's lock. ofpHitCount is the sum of
                // the old and new hit counts, for example 2 + 3 = 5.
                synchronized (delegate) {
                    LogicUtil.jsonPut(containerInfo, "ofpHitCount", delegate.offlineOldSourceHitTimes + delegate.offlineSourceHitTimes);
                    LogicUtil.jsonPut(containerInfo, "ofpHitEntry", delegate.offlineSourceEntryHit);
                }
            }
        }
        return containerInfo;
    }

    /**
     * Checks run in order and the first failure's message is returned.
     */
    private String validate(WebView webView, Context context) {
        if (!(webView instanceof H5cWebView)) {
            return "webView is not H5cWebView";
        }
        if (!(context instanceof H5CWebViewActivity)) {
            return "context is not H5CWebViewActivity";
        }
        H5CController controller = (H5CController) ControllerRouter.getController("h5c");
        if (controller == null) {
            return "H5CController is null";
        }
        return null;
    }

}
