/*
 * Runs an H5C web page flow and turns what the page reports into one final business result. The
 * constructor reads the URL, scene, calling params and a URL mapper from the launch JSON, and the
 * static block maps business keys to mapper classes. start registers the JS bridge actions and
 * opens the web view activity. Results come back through the static entry points, which find the
 * controller registered as "h5c" in ControllerRouter, or through handlePageFinish. All of these
 * end in deal. The shared h5cBizResult and forceExitMode fields keep a forced exit from being
 * reported a second time when the pages later close.
 */
package com.netease.epay.sdk.h5c;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.HybridHandler;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.H5cUrlUpdateParamConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.H5cTrackHelper;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.h5c.hybrid.ApplyAuthHandler;
import com.netease.epay.sdk.h5c.hybrid.BankCardOCRHandler;
import com.netease.epay.sdk.h5c.hybrid.BiometricAuthHandler;
import com.netease.epay.sdk.h5c.hybrid.CanGoBackOrForwardHandler;
import com.netease.epay.sdk.h5c.hybrid.CanIUseHandler;
import com.netease.epay.sdk.h5c.hybrid.CertificateHandler;
import com.netease.epay.sdk.h5c.hybrid.CloudPayHandler;
import com.netease.epay.sdk.h5c.hybrid.CphoneHandler;
import com.netease.epay.sdk.h5c.hybrid.FaceDetectHandler;
import com.netease.epay.sdk.h5c.hybrid.GetBackForwardListHandler;
import com.netease.epay.sdk.h5c.hybrid.GetH5CStorageHandler;
import com.netease.epay.sdk.h5c.hybrid.GetH5cBasicInfoHandler;
import com.netease.epay.sdk.h5c.hybrid.GetPerformanceInfoHandler;
import com.netease.epay.sdk.h5c.hybrid.H5cAjaxHandler;
import com.netease.epay.sdk.h5c.hybrid.HideLoadingHandler;
import com.netease.epay.sdk.h5c.hybrid.NetworkMonitorHandler;
import com.netease.epay.sdk.h5c.hybrid.OpenH5CSchemeHandler;
import com.netease.epay.sdk.h5c.hybrid.OpenH5cWebViewHandler;
import com.netease.epay.sdk.h5c.hybrid.SentryHandler;
import com.netease.epay.sdk.h5c.hybrid.SetDataFromH5CHandler;
import com.netease.epay.sdk.h5c.hybrid.SetH5CBackInterceptorHandler;
import com.netease.epay.sdk.h5c.hybrid.SetH5CStorageHandler;
import com.netease.epay.sdk.h5c.hybrid.SetH5cBizResultHandler;
import com.netease.epay.sdk.h5c.hybrid.SetH5cWebViewOptionHandler;
import com.netease.epay.sdk.h5c.hybrid.SetNativeWindowFlagsHandler;
import com.netease.epay.sdk.h5c.hybrid.SetPageResultHandler;
import com.netease.epay.sdk.h5c.hybrid.SetWindowHandler;
import com.netease.epay.sdk.h5c.hybrid.ShowLoadingHandler;
import com.netease.epay.sdk.h5c.hybrid.WxPayHandler;
import com.netease.epay.sdk.h5c.mapper.AbroadPayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.AddCardControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.ChangePasswordUrlMapper;
import com.netease.epay.sdk.h5c.mapper.DepositWithdrawControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.H5OnLineBankControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.OtherPayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.PasswordFreePayUrlMapper;
import com.netease.epay.sdk.h5c.mapper.PayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.ResetPwdUrlMapper;
import com.netease.epay.sdk.h5c.mapper.RiskControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.UniversalPayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.UpdateLimitPasswordFreePayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.UpdatePaySequencePasswordFreePayControllerUrlMapper;
import com.netease.epay.sdk.h5c.mapper.VerifyIdentityFingerControllerMapper;
import com.netease.epay.sdk.h5c.mapper.VerifyIdentityPwdControllerMapper;
import com.netease.epay.sdk.h5c.mapper.VerifySmsControllerMapper;
import com.netease.epay.sdk.h5c.msg.H5cBizResultMsg;
import com.netease.epay.sdk.h5c.storage.H5cStorage;
import com.netease.epay.sdk.h5c.ui.H5CWebViewActivity;
import com.netease.epay.sdk.h5c.ui.H5cPageConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Kept from code shrinking, as is the constructor below.
 */
@Keep
public class H5CController extends BaseController {
    /**
     * Fallback for hitResult when the launch JSON has no "h5c_hitResult" entry.
     */
    public static final int H5C_DEFAULT_FLAG = 0;
    /**
     * The nested "callingParam" object, or null when that entry is missing or is not a JSON
     * object.
     */
    private final JSONObject callingParam;

    private JSONObject originalParams;
    /**
     * Stays null when "controller_url_mapper" is absent or is not a ControllerUrlMapping; deal
     * only adds the h5cScene key when it is set.
     */
    private ControllerUrlMapping controllerUrlMapper;
    /**
     * An empty string when absent, because optString returns "" for missing keys;
     * appendConfigParams uses it to pick the config key list.
     */
    private String h5cScene;
    /**
     * The last business result sent by the page; once set, it overrides the event's code, message
     * and data in deal's callback branch and in handlePageFinish.
     */
    private H5cBizResultMsg h5cBizResult;
    /**
     * Starts as the launch "h5cUrl"; updateUrl and appendConfigParams rewrite it, and getInitUrl
     * returns the current value.
     */
    private String url;

    /**
     * Only forwarded to business result tracking.
     */
    private int hitResult;

    /**
     * One-way flag: setPerformanceTracked sets it and nothing in this class clears it.
     */
    private boolean performanceTracked = false;
    /**
     * Set just before a page-driven or error-URL exit calls deal, possibly from a UI-thread
     * lambda; handlePageFinish reads it to skip a second report.
     */
    private volatile boolean forceExitMode = false;

    /**
     * A new random id per controller, passed to every web view activity it launches so
     * exitAllActivityByController closes only those.
     */
    private final String h5cControllerBizId;

    static {
        //初始化各业务的路由映射表
        ControllerUrlMappingFactory.register("card", AddCardControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("dw", DepositWithdrawControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("pay", PayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("risk", RiskControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("passwdFreePay", PasswordFreePayUrlMapper.class);
        ControllerUrlMappingFactory.register("setPasswdFreePayLimit", UpdateLimitPasswordFreePayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("setPasswdFreePaySequence", UpdatePaySequencePasswordFreePayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("universalPay", UniversalPayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("resetPwd", ResetPwdUrlMapper.class);
        ControllerUrlMappingFactory.register("verifySms", VerifySmsControllerMapper.class);
        ControllerUrlMappingFactory.register("verifyPwd", VerifyIdentityPwdControllerMapper.class);
        ControllerUrlMappingFactory.register("finger", VerifyIdentityFingerControllerMapper.class);
        ControllerUrlMappingFactory.register("otherpay", OtherPayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("h5onlinebank", H5OnLineBankControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("abroadPay", AbroadPayControllerUrlMapper.class);
        ControllerUrlMappingFactory.register("modifyPwd", ChangePasswordUrlMapper.class);
    }

    @Keep
    public H5CController(JSONObject originalParams, ControllerCallback callback) {
        // All options are read with opt* calls, so missing keys give null, "" or the default
        // instead of throwing.
        super(originalParams, callback);
        this.originalParams = originalParams;
        callingParam = originalParams.optJSONObject("callingParam");
        url = originalParams.optString("h5cUrl");
        h5cScene = originalParams.optString("h5cScene");
        hitResult = originalParams.optInt("h5c_hitResult", H5C_DEFAULT_FLAG);
        h5cControllerBizId = UUID.randomUUID().toString();

        // opt returns null for a missing key and casting null succeeds; only a value of another
        // type throws ClassCastException, which is reported under EP5C20 and leaves the mapper
        // null.
        try {
            controllerUrlMapper = (ControllerUrlMapping) originalParams.opt("controller_url_mapper");
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>(8);
            map.put("initUrl", url);
            map.put("h5cScene", h5cScene);
            map.put("exType", e.getClass().getSimpleName());
            map.put("exMsg", e.getMessage());
            map.put("exStack", Log.getStackTraceString(e));
            ExceptionUtil.uploadSentry("EP5C20", e.getMessage(), map);
        }
    }

    public ControllerUrlMapping getControllerUrlMapping() {
        return controllerUrlMapper;
    }

    /**
     * Forwards a result to the registered "h5c" controller's deal as code, message and activity;
     * does nothing when no such controller is registered.
     */
    public static void dealResult(ControllerResult result) {
        H5CController control = (H5CController) ControllerRouter.getController("h5c");
        if (control != null) {
            control.deal(new BaseEvent(result.code, result.msg, result.activity));
        }
    }

    private H5cPageConfig getPageConfig() {
        // h5返回的参数，需要包含‘requestNativeTitleBar’字符串才能展示sdk内置标题
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            try {
                // Takes the text between the first and second '?' and does a plain substring
                // match, so "p?requestNativeTitleBar=1" gives DEFAULT_TITLE. For "p?" split drops
                // the trailing empty piece, index 1 throws, the exception is reported as EP5C21
                // and NO_TITLE is returned.
                String param = url.split("\\?")[1];
                if (!TextUtils.isEmpty(param) && param.contains("requestNativeTitleBar")) {
                    return H5cPageConfig.DEFAULT_TITLE;
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP5C21");
            }
            // Reached when the marker is absent or parsing failed.
            return H5cPageConfig.NO_TITLE;
        } else {
            return H5cPageConfig.NO_TITLE;
        }
    }

    /**
     * Maps each JS bridge action name to the handler class that serves it; called on every start.
     */
    private void addHybridHandlers() {
        Hybrid.addHandlerType("openH5cWebView", OpenH5cWebViewHandler.class);
        Hybrid.addHandlerType("setH5CBackInterceptor", SetH5CBackInterceptorHandler.class);
        Hybrid.addHandlerType("setH5CBusinessResult", SetH5cBizResultHandler.class);
        Hybrid.addHandlerType("setH5CStorage", SetH5CStorageHandler.class);
        Hybrid.addHandlerType("getH5CStorage", GetH5CStorageHandler.class);
        Hybrid.addHandlerType("setH5CWebViewOptions", SetH5cWebViewOptionHandler.class);
        Hybrid.addHandlerType("h5cAjax", H5cAjaxHandler.class);
        Hybrid.addHandlerType("canIUse", CanIUseHandler.class);
        Hybrid.addHandlerType("canGoBackOrForward", CanGoBackOrForwardHandler.class);
        Hybrid.addHandlerType("getBackForwardList", GetBackForwardListHandler.class);
        Hybrid.addHandlerType("setPageResult", SetPageResultHandler.class);
        Hybrid.addHandlerType("sentry", SentryHandler.class);
        Hybrid.addHandlerType("getH5cBasicInfo", GetH5cBasicInfoHandler.class);
        Hybrid.addHandlerType("openH5CScheme", OpenH5CSchemeHandler.class);
        Hybrid.addHandlerType("bankCardOCR", BankCardOCRHandler.class);
        Hybrid.addHandlerType("userAuthHandler", BiometricAuthHandler.class);
        Hybrid.addHandlerType("validateDevice", CphoneHandler.class);
        Hybrid.addHandlerType("wxPay", WxPayHandler.class);
        Hybrid.addHandlerType("cloudPay", CloudPayHandler.class);
        Hybrid.addHandlerType("hideLoading", HideLoadingHandler.class);
        Hybrid.addHandlerType("showLoading", ShowLoadingHandler.class);
        Hybrid.addHandlerType("setDataFromH5c", SetDataFromH5CHandler.class);
        Hybrid.addHandlerType("setWindow", SetWindowHandler.class);
        Hybrid.addHandlerType("setNativeWindowFlags", SetNativeWindowFlagsHandler.class);
        Hybrid.addHandlerType("certificateHandler", CertificateHandler.class);
        Hybrid.addHandlerType("applyAuth", ApplyAuthHandler.class);
        Hybrid.addHandlerType("getPerformanceInfo", GetPerformanceInfoHandler.class);
        Hybrid.addHandlerType("faceDetect", FaceDetectHandler.class);
        Hybrid.addHandlerType("networkMonitor", NetworkMonitorHandler.class);
        // 跨依赖注册（pay模块未被引入时跳过，不影响其他 handler）
        addPayHandlerIfPresent("payByBankApp", "com.netease.epay.sdk.pay.hybrid.PayByBankAppHandler");
    }

    /**
     * 跨模块 JSBridge 注册：目标 handler 类存在时注册到 Hybrid，
     * 类缺失时静默跳过。
     */
    private static void addPayHandlerIfPresent(String action, String className) {
        // asSubclass throws ClassCastException if the class exists but is not a HybridHandler;
        // that case is caught too and logged the same way as a missing class.
        try {
            Class<? extends HybridHandler> clazz =
                    Class.forName(className).asSubclass(HybridHandler.class);
            Hybrid.addHandlerType(action, clazz);
        } catch (Throwable t) {
            // 捕获 Throwable 而非 Exception：若目标类/其依赖缺失抛 LinkageError/NoClassDefFoundError，只捕获 Exception 会让其冒泡到调用方。
            LogUtil.w("H5C", "handler not bundled, skip: " + action);
        }
    }

    @Override
    public void start(Context context) {
        // Handlers are registered before the web view activity is launched, so they are in place
        // by the time the page loads.
        super.start(context);
        addHybridHandlers();
        launchH5CWebViewActivity(context);
    }

    @Override
    public void deal(BaseEvent event) {
        // Two exit paths: with no callback the whole SDK exits, otherwise this controller's pages
        // close and the result goes to the callback.
        super.deal(event);
        if (callback == null) {
            String quickPayId = null;

            // Only a JSONObject payload gets biztype and isSuccess added; for any other payload
            // quickPayId stays null, and a missing key gives "".
            if (event.obj instanceof JSONObject) {
                JSONObject data = (JSONObject) event.obj;
                LogicUtil.jsonPut(data, "biztype", CoreData.biz.type());
                LogicUtil.jsonPut(data, "isSuccess", event.isSuccess);
                quickPayId = ((JSONObject) event.obj).optString("quickPayId");
            }
            exitSDK(event, quickPayId);
        } else {
            String code = event.code;
            String msg = event.msg;
            JSONObject data = new JSONObject();
            // A stored page result wins over the event: code 'E1' from an error URL is replaced by
            // the stored code when one exists. Without one, the event's obj is dropped and an
            // empty JSONObject is sent.
            if (h5cBizResult != null) {
                code = h5cBizResult.code;
                msg = h5cBizResult.msg;
                data = h5cBizResult.data;
                LogicUtil.jsonPut(data, "finishAllBiz", h5cBizResult.finishAllBiz);
                ControllerUrlMapping mapper = this.controllerUrlMapper;
                if (mapper != null) {
                    LogicUtil.jsonPut(data, "h5cScene", mapper.getUrlMappingKey());
                }
            }

            // The event's own activity is finished first, then every other web view tied to this
            // controller, and only after that is the callback invoked.
            if (event.activity != null && !event.activity.isFinishing()) {
                event.activity.finish();
            }
            exitAllActivityByController();

            ControllerResult controllerResult = new ControllerResult(code, msg);
            controllerResult.otherParams = data;
            exitByCallBack(controllerResult);
        }
    }

    public boolean isPerformanceTracked() {
        return performanceTracked;
    }

    public void setPerformanceTracked() {
        performanceTracked = true;
    }

    public JSONObject getOriginalParams() {
        return originalParams;
    }


    public String getH5cScene() {
        return h5cScene;
    }

    /**
     * Reports a result only when the last web view closes normally. It skips after a forced exit,
     * for any finish reason other than NORMAL, and while more than one H5CWebViewActivity is
     * tracked; that count covers all such activities, not only this controller's.
     */
    public void handlePageFinish(H5CWebViewActivity activity) {
        if (forceExitMode) {
            return;
        }

        Constants.ActivityFinishReason reason = activity.getFinishReason();
        if (reason != Constants.ActivityFinishReason.NORMAL) {
            return;
        }
        if (FrameworkActivityManager.getInstance().sizeOfActivity(H5CWebViewActivity.class) > 1) {
            return;
        }
        // A result the page stored without asking to exit is delivered here, when the page closes.
        if (h5cBizResult != null) {
            BaseEvent event = new BaseEvent(h5cBizResult.code, h5cBizResult.msg, activity);
            event.obj = h5cBizResult.data;
            deal(event);
        } else {
            // With no stored result, the user is taken to have left, and code FC0000 is reported
            // with the message "user manually exited the business".
            deal(new BaseEvent("FC0000", "用户手动退出该业务", activity));
        }
    }

    public void launchH5CWebViewActivity(Context context) {
        // The title choice is computed from url as it stands at this call.
        H5CWebViewActivity.initLaunch(this.h5cControllerBizId, context, getPageConfig());
    }

    // 销毁时清空 H5C 存储
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // H5cStorage is cleared through a static call, so whatever it holds is dropped for any
        // later controller.
        H5cStorage.clear();
    }

    public JSONObject getCallingParams() {
        return callingParam;
    }

    /**
     * Rebuilds the query: it copies every parameter except orderId, keeping repeated values, then
     * appends the current orderId, quickPayId, bankId and, if missing, h5cScene. Example:
     * "p?orderId=old&a=1&h5cScene=s" with bus orderId "N" keeps a=1 and h5cScene=s, drops
     * orderId=old and appends orderId=N, with no second h5cScene.
     */
    public void updateUrl() {
        Uri uri = Uri.parse(url);
        Set<String> queryNames = uri.getQueryParameterNames();
        boolean isHaveScene = false;
        Uri.Builder builder;
        builder = uri.buildUpon().clearQuery();
        for (String name : queryNames) {
            if ("orderId".equals(name)) {
                continue;
            }
            List<String> values = uri.getQueryParameters(name);
            for (String value : values) {
                builder.appendQueryParameter(name, value);
            }
            // isHaveScene becomes true at the first h5cScene parameter and then stays true.
            if (isHaveScene || !TextUtils.equals("h5cScene", name)) {
                continue;
            }
            isHaveScene = true;
        }
        // A stale orderId is always removed, even when no new one is available to replace it.
        if (!TextUtils.isEmpty(BaseData.getBus().orderId)) {
            builder.appendQueryParameter("orderId", BaseData.getBus().orderId);
        }
        if (originalParams.has("quickPayId")) {
            builder.appendQueryParameter("quickPayId", originalParams.optString("quickPayId"));
        }
        if (originalParams.has("bankId")) {
            builder.appendQueryParameter("bankId", originalParams.optString("bankId"));
        }
        if (!isHaveScene) {
            builder.appendQueryParameter("h5cScene", originalParams.optString("h5cScene"));
        }
        // pay_orderId is written even when the bus orderId is empty.
        LogicUtil.jsonPut(callingParam, "pay_orderId", BaseData.getBus().orderId);
        url = builder.build().toString();
        // Config-driven parameters are added last, so they see the parameters appended above as
        // already present.
        appendConfigParams();
    }

    public String getInitUrl() {
        return url;
    }

    /**
     * Appends extra launch parameters listed in remote config for the current scene. A listed key
     * is added only if it is not empty, not already in the URL or added earlier in this loop, and
     * has a non-empty value in originalParams. Example: keys ["uid","a",""] for URL "p?a=1" with
     * uid="7" adds only uid=7.
     */
    private void appendConfigParams() {
        if (TextUtils.isEmpty(this.url)) {
            return;
        }

        // 保存原始URL，确保异常时能回退
        String originalUrl = this.url;

        try {
            H5cUrlUpdateParamConfig h5cUrlConfig = ConfigQuery.getInstance().queryCfg(
                    "EP_SDK_AOS_H5C_Url_Update_Params_Config",
                    new H5cUrlUpdateParamConfig());

            // A missing config or no list for this scene leaves the URL untouched.
            List<String> keys = h5cUrlConfig == null ? null : h5cUrlConfig.getListForScene(this.h5cScene);
            if (keys == null || keys.isEmpty()) {
                return;
            }

            Uri uri = Uri.parse(this.url);
            Set<String> existingKeys = uri.getQueryParameterNames();
            // 使用HashSet快速判重，包含URL现有参数以及我们计划添加的参数
            Set<String> appendedKeys = existingKeys == null ? new HashSet<>() : new HashSet<>(existingKeys);
            Uri.Builder builder = uri.buildUpon();

            boolean empChange = false;
            for (String key : keys) {
                try {
                    // 跳过空key或null
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // 已存在的不能重复添加
                    if (appendedKeys.contains(key)) {
                        continue;
                    }
                    // A key absent from originalParams, or with an empty value, is skipped and the
                    // URL is not changed for it.
                    if (this.originalParams != null && this.originalParams.has(key)) {
                        String val = this.originalParams.optString(key);
                        if (TextUtils.isEmpty(val)) {
                            continue;
                        }
                        builder.appendQueryParameter(key, val);
                        appendedKeys.add(key);
                        empChange = true;
                    }
                } catch (Exception e) {
                    // A failure on one key is logged and the loop moves on to the next key.
                    ExceptionUtil.handleException(e, "EP5C90");
                }
            }

            // 只有在实际有参数添加时才更新URL
            if (empChange) {
                this.url = builder.build().toString();
            }
        } catch (Throwable t) {
            // 异常情况下保持原URL不变
            HashMap<String, String> map = new HashMap<>(8);
            map.put("h5cScene", this.h5cScene == null ? "" : this.h5cScene);
            map.put("exType", t.getClass().getSimpleName());
            map.put("exMsg", t.getMessage() == null ? "" : t.getMessage());
            ExceptionUtil.uploadSentry("EP5C90", t.getMessage(), map);
            // 明确回退到原始URL
            this.url = originalUrl;
        }
    }

    public H5cBizResultMsg getH5cBizResult() {
        return h5cBizResult;
    }

    private void handleH5BizResult(H5cBizResultMsg h5cBizResult, FragmentActivity activity) {
        // Ignored when the message is null or the controller is already destroyed.
        if (h5cBizResult == null || isDestroy()) {
            return;
        }

        this.h5cBizResult = h5cBizResult;

        // Every accepted result is tracked, whether or not the page asks to exit.
        H5cTrackHelper.trackBusinessResult(this.h5cBizResult.isSuccess, this.h5cBizResult.code, this.h5cBizResult.msg, this.h5cBizResult.shouldExit, getH5cScene(), hitResult, getInitUrl());

        // Without shouldExit the result is only stored; it surfaces later through handlePageFinish
        // or deal.
        if (h5cBizResult.shouldExit) {
            // Must be set before deal, so a handlePageFinish call made while pages close returns
            // without a second report.
            forceExitMode = true;
            BaseEvent event = new BaseEvent(this.h5cBizResult.code, this.h5cBizResult.msg);
            event.isSuccess = this.h5cBizResult.isSuccess;
            event.obj = this.h5cBizResult.data;
            event.activity = activity;
            deal(event);
        }
    }

    /**
     * Static bridge for the page's result; does nothing when no "h5c" controller is registered.
     */
    public static void updateH5BizResult(H5cBizResultMsg msg, FragmentActivity activity) {
        H5CController controller = (H5CController) ControllerRouter.getController("h5c");
        if (controller == null) {
            return;
        }
        controller.handleH5BizResult(msg, activity);
    }

    /**
     * Checks a navigation for the exact path "/result-error"; "/result-error/" does not match.
     * With a controller present, it always reports to Sentry. It forces an exit and returns true
     * only when both errorCode and errorMsg are non-empty, e.g. "?errorCode=E1&errorMsg=bad". With
     * only errorCode it reports and returns false. The return value is computed at once, before
     * the posted work runs.
     */
    public static boolean testExitError(WebView webView, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (!TextUtils.equals("/result-error", uri.getPath())) {
            return false;
        }
        H5CController h5CController = (H5CController) ControllerRouter.getController("h5c");
        if (h5CController == null) {
            return false;
        }

        String errorMsg = uri.getQueryParameter("errorMsg");
        String errorCode = uri.getQueryParameter("errorCode");
        UIDispatcher.runOnUiThread(null, () -> {
            sendToSentry(h5CController, webView, errorMsg, errorCode);
        });

        if (TextUtils.isEmpty(errorMsg) || TextUtils.isEmpty(errorCode)) {
            return false;
        }
        UIDispatcher.runOnUiThread(null, () -> {
            // Set before deal, as in handleH5BizResult, so later page-finish handling stays
            // silent.
            h5CController.forceExitMode = true;
            BaseEvent event = new BaseEvent(errorCode, errorMsg);
            event.isSuccess = false;
            // An empty payload, so the no-callback branch of deal still adds biztype and
            // isSuccess.
            event.obj = new JSONObject();
            h5CController.deal(event);
        });
        return true;
    }

    /**
     * Sends a WebViewError event with code EP5C84 for the web view's original URL. Its extras are
     * the error fields, the scene and each calling param under a "CP" prefix, e.g. {"a":"1"}
     * becomes CPa=1.
     */
    private static void sendToSentry(H5CController h5CController, WebView webView, String errorMsg, String errorCode) {
        HashMap<String, String> map = new HashMap<>(8);
        map.put("errorMsg", errorMsg);
        map.put("errorCode", errorCode);

        if (h5CController != null) {
            map.put("h5cScene", h5CController.getH5cScene());
            JSONObject callingParams = h5CController.getCallingParams();
            if (callingParams != null) {
                Iterator<String> it = callingParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = h5CController.getCallingParams().optString(key);
                    map.put("CP" + key, value);
                }
            }
        }
        String url = webView.getOriginalUrl();
        SWBuilder builder = new SWBuilder();
        builder.action("WebViewError")
                .errorCode("EP5C84")
                .actionURL(url)
                .errorDes("跳转到result-error" + errorMsg);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.extra(entry.getKey(), entry.getValue());
        }
        builder.addTearApartUrl("init", url);
        PacManHelper.eat(builder.build());
    }

    /**
     * Finishes only tracked H5CWebViewActivity instances whose controller id matches this
     * controller's UUID, so web views opened by another H5C controller stay open.
     */
    private void exitAllActivityByController() {
        FrameworkActivityManager.getInstance().finishFrom(activity -> {
            if (activity instanceof H5CWebViewActivity h5CWebViewActivity) {
                return TextUtils.equals(h5cControllerBizId, h5CWebViewActivity.getH5cControllerId());
            }

            return false;
        });
    }
}
