/*
 * Entry point that turns each public SDK action (pay, withdraw, verify face, password-free setup,
 * H5 and internal routes, and others) into one launch sequence, and holds the setters that fill
 * the shared `BaseData` bus beforehand. Each action first runs `checkClientArgus`, which validates
 * the bus and stamps `CoreData.lastActionTime`. It then calls `prepareLoading`, which builds the
 * SDK instance, records a launch event and routes "register" with a `ControllerCallback`. That
 * callback's `dealResult` builds the action's JSON and routes to its own controller on the
 * supplied activity. Init setters must run before an action, because for 6 seconds after each
 * stamp most of them are ignored.
 */
package com.netease.epay.sdk.core;


import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.netease.epay.sdk.LaunchEventHelper;
import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.SdkInit;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.error.MappingErrorManager;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.regegate.RelegateManager;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ModuleUtils;
import com.netease.epay.sdk.base.util.NetworkUtils;
import com.netease.epay.sdk.base.util.SentryUploadUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.controller.RegisterCenter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.h5c.H5cRouteUtil;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.InternalRouteConfig;
import com.netease.epay.sdk.preAuth.PreAuthParamValidator;
import com.netease.epay.sdk.scheme.SchemeInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.device3.DeviceFingerprint;

/**
 *
 * EpayHelper是本SDK的中枢，种种具体的 XXX业务action（如付款、提现、其他支付），都是从这里分发的
 */
public class Epay {
    /**
     * Keys stripped from the scheme JSON copy in `mergeParams` before route parameters are laid
     * over it. A route config may still set any of these keys, because route parameters are added
     * after the removal.
     */
    private static final String[] EXCLUDED_KEYS_ON_MERGE = new String[]{
            "loginId", "loginToken", "loginKey", "cookie", "cookieType",
            "appParam", "platformSign", "bizParamInfo", "sdkConfig", "businessType", "internalBizType"
    };

    /**
     * Result codes from the argument checks. Only `CHECK_RESULT_COLDTIME` stops `prepareLoading`;
     * `MISS` and `SUCC` both go on to launch.
     */
    private final static int CHECK_RESULT_MISS = -1;
    private final static int CHECK_RESULT_SUCC = 1;
    /**
     * Returned while `isInColdTime` is true, that is, within 6000 ms of the last stamped action.
     */
    private final static int CHECK_RESULT_COLDTIME = -2;


    /**
     * International payment: stores `orderId` on the bus, then routes "abroadPay" with the order
     * JSON plus its own `h5cScene` and a flag asking for pay methods.
     */
    static void abroadPay(final Context context, final String orderId, final EpayCallBack callBack) {
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_ABROADPAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPayJson(orderId);
                LogicUtil.jsonPut(json, "h5cScene", "pay.abroad");//国际支付独有
                LogicUtil.jsonPut(json, "needGetPayMethod", true);//国际支付独有
                ControllerRouter.route("abroadPay", result.activity, json, null);
            }
        }, true);
    }


    //开通小额自动扣款
    static void autoPayActivate(final Context context, final EpayCallBack callBack, final String opId) {
        // No order id is involved, so the one-argument check is used and the bus `orderId` keeps
        // whatever value it had.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_AUTO_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "opId", opId);
                ControllerRouter.route("autopay", result.activity, json, null);
            }
        }, true);
    }

    //多账户笔笔绑卡
    static void bindAccountPay(final Context context, final EpayCallBack callBack, String clientOrderId) {
        // Switch-account binding is a plain `pay` with a preset `PayConfig`: switching and account
        // binding enabled and scene "pay.account.bind".
        PayConfig.Builder builder = new PayConfig.Builder();
        builder.clientOrderId(clientOrderId);
        builder.supportSwitchAccount(true);
        builder.bindAccount(true);
        builder.apiScene("pay.account.bind");
        PayConfig payConfig = builder.build();
        pay(context, callBack, payConfig);
    }


    //零钱卡支付中的加卡
    static void cashier_AddCard(final Context context, final EpayCallBack callBack, final String orderId, final boolean isShowPaymentDetail, final boolean fakeUnion, final int isSupportPasswdFreePay, final String bankId) {
        // Card-adding inside the cashier stores `orderId` on the bus but passes null as the
        // quick-pay id to the pay JSON, then routes the common "pay" controller under scene
        // "card.pay".
        int checkRet = Epay.checkClientArgus(context, orderId);
        prepareLoading(context, callBack, checkRet, BizType.BIZ_ADD_CARD_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPayJson(null, isShowPaymentDetail, fakeUnion, false, false, null, isSupportPasswdFreePay, bankId);
                LogicUtil.jsonPut(json, "h5cScene", "card.pay");
                ControllerRouter.route("pay", result.activity, json, null);
            }
        }, true);
    }

    /**
     * During cold time the order id is not written; only an error report with the id and the
     * current stack is uploaded. The delegated check then returns `COLDTIME` as well. Outside cold
     * time, a non-empty id replaces both `orderId` and `originOrderId`, and an empty one leaves
     * the previous id in place.
     */
    static int checkClientArgus(final Context context, String orderId) {
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1829", String.format("orderId: %s, stackMsg:%s", orderId, Log.getStackTraceString(new Throwable())));
        }else{
            if (!TextUtils.isEmpty(orderId)) {
                BaseData.getBus().orderId = orderId;
                BaseData.getBus().originOrderId = orderId;
            }
        }
        return checkClientArgus(context);
    }

    @Keep
    static int checkClientArgus(Context ctx) {
        // A null context returns `MISS` before `checkInitArgus`, so no cold-time stamp is set for
        // this call.
        if (ctx == null) {
            LogUtil.e("ctx is null");
            return CHECK_RESULT_MISS;
        }
        return checkInitArgus();
    }

    @Keep
    static int checkInitArgus() {
        // Rejects a second action while the previous one is still inside its 6-second window,
        // without moving the window.
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1812_P");
            LogUtil.e("last pay action has not finished,or action too frequent");
            return CHECK_RESULT_COLDTIME;
        }
        // The stamp is set before the required-field checks, so a call that then fails with `MISS`
        // still opens a 6-second window. During that window the init setters in this class are
        // ignored.
        CoreData.lastActionTime = System.currentTimeMillis();
        // `timeStamp` and `appPlatformId` must be set beforehand, by `initSession`/`initPlatform`
        // or by parsing in `initPlatformsAndSign`.
        if (TextUtils.isEmpty(BaseData.getBus().timeStamp) || TextUtils.isEmpty(BaseData.getBus().appPlatformId)) {
            ExceptionUtil.uploadSentry("EP1813_P");
            LogUtil.e("one of the string args(timeStamp,orderPlatformId,appNam e,appVersion,appPlatformId) is null");
            return CHECK_RESULT_MISS;
        }
        // An empty `orderPlatformId`, for example from `initSession` with an empty id, falls back
        // to `appPlatformId`.
        if (TextUtils.isEmpty(BaseData.getBus().orderPlatformId)) {
            BaseData.getBus().orderPlatformId = BaseData.getBus().appPlatformId;
        }
        // Success also needs credentials stored by one of the init-user methods that pass their
        // own `validateData` check.
        if (BaseData.getBus().userCredentials != null && BaseData.getBus().userCredentials.validateData()) {
            return CHECK_RESULT_SUCC;
        } else {
            ExceptionUtil.uploadSentry("EP1814_P");
            LogUtil.e("ID(TOKEN) or COOKIE(COOKIE TYPE) or OUTER ACCOUNT ID is null");
            return CHECK_RESULT_MISS;
        }
    }

    //打开收银台前，先检验预授权参数
    private static int checkPreAuthPayArgs(Context context, String orderId) {
        // A failed validation returns `MISS` without running `checkClientArgus`. The cold-time
        // stamp is not set and the order id is not stored, but `prepareLoading` still launches
        // because only `COLDTIME` stops it.
        if (!PreAuthParamValidator.validate(BaseData.getBus().appParam)) {
            LogUtil.e("appParam中payType参数不合法，请检查");
            return CHECK_RESULT_MISS;
        } else {
            // `payType` is set to "preAuth" before the client checks, so it stays set even if
            // those checks then fail.
            BaseData.payType = "preAuth";
            return checkClientArgus(context, orderId);
        }
    }

    //数字人民币支付
    static void dcepPay(final Context context, final EpayCallBack callBack, final String orderId) {
        // Digital-currency payment: stores the order id and routes "dcepPay" with a JSON built
        // from that id alone.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_DCEP_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getDcepPayJson(orderId);
                ControllerRouter.route("dcepPay", result.activity, json, null);
            }
        }, true, false);
    }

    //直接调用SDK任意API
    static void execute(final Context context, final EpayCallBack callBack, final String apiScene, final JSONObject params) {
        // The business type is derived from the scene name. Extra params are attached only for
        // calls carrying `invokeSdkUrl`, so that `prepareLoading` copies that URL into the
        // register JSON.
        final EpayBiz epayBiz = BizType.getUniversalType(apiScene);
        if (params != null && params.has("invokeSdkUrl")) {
            epayBiz.setExtraParams(params);
        }
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, epayBiz, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // The H5 page is looked up by `apiScene`. With no URL for the scene, the flow ends
                // through `exitSdk` with the invalid-scene failure event.
                String h5cUrl = H5cRouteUtil.getH5cUrl(result.activity, apiScene);
                if (TextUtils.isEmpty(h5cUrl)) {
                    ExceptionUtil.uploadSentry("EP5C18");
                    exitSdk(callBack, epayBiz);
                    return;
                }
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "h5cUrl", h5cUrl);
                // `h5Params` is the caller's own object when one was given, so the `h5cScene` put
                // below also lands in that object. It is nested under `callingParam` beside
                // `h5cUrl` for the "h5c" controller.
                JSONObject h5Params = params;
                //BIZ_UNIVERSALPAY, BIZ_PREAUTHPAY, BIZ_ABROADPAY有自己h5cScene，其他h5cScene通用，拼接api名各自区分
                if (h5Params == null) {
                    h5Params = new JSONObject();
                }
                LogicUtil.jsonPut(h5Params, "h5cScene", apiScene);
                LogicUtil.jsonPut(json, "callingParam", h5Params);
                ControllerRouter.route("h5c", result.activity, json, null);
            }
        }, true);
    }

    /**
     * Ends the flow for a URL rejected by `invokeSdk`. The pay state is finished in both branches,
     * and a failure event with code "FC1007" is sent only when a callback exists.
     */
    private static void exitScanAbnormal(final Context context, final EpayCallBack callBack, final String invokeSdkUrl) {
        if (callBack != null) {
            LogicUtil.finishPay();
            EpayEvent event = new EpayEvent();
            event.biztype = 968;
            event.isSucc = false;
            event.code = "FC1007";
            event.desp = "参数非法";
            callBack.result(event);
        } else {
            LogicUtil.finishPay();
        }
    }

    /**
     * Reports an unusable scene as a failed event carrying the biz type and scene of `biz`. The
     * biz reset happens only on the callback branch; with a null callback, only `finishPay` runs.
     */
    static void exitSdk(EpayCallBack callBack, EpayBiz biz) {
        if (callBack != null) {
            CoreData.biz = EpayBiz.ORIGINAL_BIZ;//此处意味着CoreData.biz由internalRoute置为biz之后，因异常或取消等情况终结流程，所以CoreData.biz在结束流程时必须恢复初始值
            LogicUtil.finishPay();
            EpayEvent event = new EpayEvent();
            event.biztype = biz.type();
            event.apiScene = biz.getApiScene();
            event.isSucc = false;
            event.code = "FC1503";
            event.desp = "无效的业务场景";
            callBack.result(event);
        } else {
            LogicUtil.finishPay();
        }
    }

    /**
     * Returns true once per stored preference record. An in-memory value or a saved record returns
     * false, with the saved record loaded into memory. Otherwise a new record is written, made of
     * the host app version, a fixed SDK tag and the current millisecond time. The host version is
     * read in `prepareInit` before this runs, so it is part of the record.
     */
    private static boolean firstLaunchSdk(Context context) {
        if (!TextUtils.isEmpty(BaseData.privacyPermissions)) {
            return false;
        }
        String records = SharedPreferencesUtil.readString(context, "epaysdk_privacy_permissions", "");
        if (!TextUtils.isEmpty(records)) {
            //保存了之前的信息
            BaseData.privacyPermissions = records;
            return false;
        }
        //判断为首次调用sdk
        BaseData.privacyPermissions = BaseData.appVersionFromSelf + ":android7.13.6:" + System.currentTimeMillis();
        SharedPreferencesUtil.writeString(context, "epaysdk_privacy_permissions", BaseData.privacyPermissions);
        return true;
    }

    /**
     * The device fingerprint is initialized on the first launch, or on every launch for a lite
     * target app. The application context is cast to `Application`, and any exception is only
     * printed so the launch continues.
     */
    private static void grantPrivacyPermissions(Context context) {
        if (firstLaunchSdk(context) || AppUtils.isLiteTargetApp(context)) {
            try {
                if (context != null) {
                    DeviceFingerprint.initialize((Application) context.getApplicationContext(), null);
                }
            } catch (Exception e) {
                ExceptionUtil.printException(e, null);
            }
        }
    }


    //设置商户的渠道
    static void initAppChannel(String appChannel) {
        // Null is ignored and the previous channel kept; an empty string is accepted.
        if (null != appChannel) {
            BaseData.appChannel = appChannel;
        }
    }

    //设置bizParamInfo
    static void initBizParamInfo(String bizParamInfo) {
        // Unlike the other setters, a cold-time call here returns silently with no error upload.
        if (isInColdTime()) return;
        if (TextUtils.isEmpty(bizParamInfo)) {
            LogUtil.i("EpayHelper.initBizParamInfo(): params are not set");
            return;
        }
        BaseData.getBus().bizParamInfo = bizParamInfo;
    }

    //初始化微信appId
    static void initPlatform(String platformSign, String platformSignExpireTime, String appPlatformId) {
        // All three values are required. If any is empty, none is stored, so a partial call never
        // mixes new and old platform data.
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1807_P");
            return;
        }
        if (TextUtils.isEmpty(platformSign) || TextUtils.isEmpty(appPlatformId) || TextUtils.isEmpty(platformSignExpireTime)) {
            ExceptionUtil.uploadSentry("EP1808_P");
            LogUtil.e("EpayHelper.initPlatform(): params can not be null,otherwise other pay method will fail");
            return;
        }
        BaseData.getBus().appPlatformId = appPlatformId;
        BaseData.getBus().platformSign = platformSign;
        BaseData.getBus().platformSignExpireTime = platformSignExpireTime;
    }

    //初始化微信appId和签名，新版新增appParam参数，即一些session+非session的参数
    static void initPlatformsAndSign(String appParam, String platformSign) {
        // Blocked during cold time like the other setters, so platform data cannot change under an
        // action launched less than 6 seconds ago.
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1811_P");
            return;
        }
        // `appParam` is stored even when null, which clears any earlier value; the sign and the
        // parsed fields are only updated for a non-null value.
        BaseData.getBus().appParam = appParam;
        if (appParam != null) {

            BaseData.getBus().platformSign = platformSign;
            try {
                // `optString` yields "" for an absent key, so each missing field overwrites its
                // earlier value with an empty string. For example, an `appParam` without
                // "appPlatformTime" leaves `timeStamp` empty, and `checkInitArgus` then returns
                // `MISS`. If parsing fails, only fields assigned before the exception keep their
                // new values.
                JSONObject appJson = new JSONObject(appParam);
                BaseData.getBus().orderPlatformId = appJson.optString("platformId");
                BaseData.getBus().orderId = appJson.optString("orderId");
                BaseData.getBus().originOrderId = BaseData.getBus().orderId;
                BaseData.getBus().appPlatformId = appJson.optString("appPlatformId");
                BaseData.getBus().timeStamp = appJson.optString("appPlatformTime");
                BaseData.getBus().platformSignExpireTime = appJson.optString("appPlatformSignExpireTime");

                String accountId = appJson.optString("outerAccountId");
                String accountType = appJson.optString("accountType");
                // Credentials are replaced only when both the outer account id and the account
                // type are present; otherwise any earlier credentials stay.
                if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountType)) {
                    UserCredentialsInternal internal = new UserCredentialsInternal(UserCredentialsInternal.LoginType.getOutAccountType(accountType));
                    internal.accountType = accountType;
                    if (!TextUtils.isEmpty(accountId)) {
                        internal.outerAccountId = accountId;
                    }
                    BaseData.getBus().userCredentials = internal;
                }
            } catch (JSONException e) {
                ExceptionUtil.handleException(e, "EP1801_P");
            }
        } else {
            ExceptionUtil.uploadSentry("EP1832");
        }
    }

    //初始化orderPlatformId和timeStamp
    static void initSession(String orderPlatformId, String timeStamp) {
        // Only `timeStamp` is required. An empty `orderPlatformId` is stored as given and later
        // replaced by `appPlatformId` in `checkInitArgus`.
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1809_P");
            return;
        }
        if (TextUtils.isEmpty(timeStamp)) {
            ExceptionUtil.uploadSentry("EP1810_P");
            LogUtil.e("EpayHelper.initSession(): params can not be null,otherwise other pay method will fail");
            return;
        }
        BaseData.getBus().orderPlatformId = orderPlatformId;
        BaseData.getBus().timeStamp = timeStamp;
    }

    //cookie模式初始化
    static void initUserByCookie(String cookieType, String cookie) {
        // Cookie mode needs both the cookie and its type; either being empty uploads an error and
        // stores nothing.
        if (isInColdTime()) {
            ExceptionUtil.uploadSentry("EP1805_P");
            return;
        }
        if (TextUtils.isEmpty(cookieType) || TextUtils.isEmpty(cookie)) {
            ExceptionUtil.uploadSentry("EP1806_P");
            LogUtil.e("EpayHelper.initUserByCookie(): params can not be null,otherwise other pay method will fail");
            return;
        }
        initUserCredentials(UserCredentials.initWithCookie(cookie, cookieType));
    }

    //token模式初始化
    static void initUserByToken(String uid, String token, String deviceId) {
        // This method has no cold-time check of its own; `initUserCredentials` applies it after
        // the argument check.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId)) {
            ExceptionUtil.uploadSentry("EP1804_P");
            LogUtil.e("EpayHelper.initUserByToken(): params can not be null,otherwise other pay method will fail");
            return;
        }
        initUserCredentials(UserCredentials.initWithToken(token, uid, deviceId));
    }

    /**
     * The null check comes before the cold-time check, so a null argument is only logged. A
     * rejected call in cold time uploads the credentials' `toString` with a stack trace.
     */
    static void initUserCredentials(UserCredentials userCredentials) {
        if (userCredentials == null) {
            LogUtil.e("EpayHelper.initUserCredentials(): params can not be null,otherwise other pay method will fail");
            return;
        }
        if (isInColdTime()) {
            String stackMsg = Log.getStackTraceString(new Throwable());
            ExceptionUtil.uploadSentry("EP1803_P", String.format("userMsg: %s, stackMsg:%s", userCredentials.toString(), stackMsg));
            return;
        }
        // The bus keeps the internal form returned by `intern()`, not the caller's object.
        BaseData.getBus().userCredentials = userCredentials.intern();
    }

    //其他支付（internal）
    //其他（internal）其他支付：银联快捷扫码
    static void innerUnionPay(final Context context, final EpayCallBack callBack, final String orderId) {
        // Union quick-pay QR flow: stores the order id and routes the "otherpay" controller with
        // the channel "union".
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_OTHER_PAY_UNION, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getOtherPayInnerJson("union");
                ControllerRouter.route("otherpay", result.activity, json, null);
            }
        }, true, false);
    }

    //其他（internal）其他支付：微信二维码
    static void innerWxPay(final Context context, final EpayCallBack callBack, final String orderId) {
        // WeChat QR flow: same controller as the union variant, with channel "wx", its own
        // `h5cScene` and a request for pay methods.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_OTHER_PAY_WX, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getOtherPayInnerJson("wx");
                LogicUtil.jsonPut(json, "h5cScene", "pay.wx");//wx独有
                LogicUtil.jsonPut(json, "needGetPayMethod", true);//wx独有
                ControllerRouter.route("otherpay", result.activity, json, null);
            }
        }, true, false);
    }

    /**
     * Launches under the shared `BIZ_INTERNAL_ROUTE` object, tagged with the scheme's internal biz
     * type. Once registered, it reads `BaseData.internalRouteConfig` to decide which controller to
     * open and with what parameters. Failures in tagging are reported, and the launch still goes
     * on.
     */
    static void internalRoute(final Context context, final EpayCallBack callBack, final SchemeInfo schemeInfo) {
        EpayBiz epayBiz = BizType.BIZ_INTERNAL_ROUTE;
        try {
            epayBiz.setInternalBizType(schemeInfo.internalBizType);
            JSONObject extraParams = new JSONObject();
            extraParams.put("internalBizType", schemeInfo.internalBizType);
            epayBiz.setExtraParams(extraParams);
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP1801_P");
        }
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, epayBiz, new ControllerCallback() {
            @Override
            public void dealResult(final ControllerResult result) {
                // An empty or unparsable config, or one without a route, ends the flow through
                // `exitSdk`. That call also resets `CoreData.biz`.
                String internalRouteConfig = BaseData.internalRouteConfig;
                if (TextUtils.isEmpty(internalRouteConfig)) {
                    LogUtil.e("internalRouteConfig is empty, cannot route");
                    exitSdk(callBack, BizType.BIZ_INTERNAL_ROUTE);
                    return;
                }
                InternalRouteConfig config = InternalRouteConfig.fromJson(internalRouteConfig);
                if (config == null || TextUtils.isEmpty(config.route)) {
                    LogUtil.e("internalRouteConfig parse failed or route is empty");
                    exitSdk(callBack, BizType.BIZ_INTERNAL_ROUTE);
                    return;
                }
                // When the config names its own biz type, it replaces `CoreData.biz`, and the
                // internal biz type read from the current biz is copied onto the new object so it
                // is not lost.
                if (config.bizType != null) {
                    String internalBizType = CoreData.biz.getInternalBizType();
                    CoreData.biz = config.bizType;
                    CoreData.biz.setInternalBizType(internalBizType);
                }
                // Scheme values form the base with the protected keys stripped, and config route
                // parameters win on any key clash.
                JSONObject finalParams = mergeParams(schemeInfo.schemeJson, config.routeParams);
                // For the "h5c" route, an explicit `h5cUrl` in the merged params is used as is.
                // Otherwise the URL is looked up from `h5cScene`, and the flow ends if nothing is
                // found.
                if ("h5c".equals(config.route)) {
                    String h5cUrl = finalParams.optString("h5cUrl");
                    if (TextUtils.isEmpty(h5cUrl)) {
                        String h5cScene = finalParams.optString("h5cScene");
                        h5cUrl = H5cRouteUtil.getH5cUrl(result.activity, h5cScene);
                        if (TextUtils.isEmpty(h5cUrl)) {
                            LogUtil.e("internalRoute", "h5cUrl is empty for h5cScene: %s", h5cScene);
                            ExceptionUtil.uploadSentry("EP5C89");
                            exitSdk(callBack, BizType.BIZ_INTERNAL_ROUTE);
                            return;
                        }
                    }
                    LogicUtil.jsonPut(finalParams, "h5cUrl", h5cUrl);
                    try {
                        // `callingParam` is a copy taken after `h5cUrl` is set. It holds the URL
                        // and the merged values but is a separate object, not `finalParams`
                        // itself.
                        JSONObject callingParam = new JSONObject(finalParams.toString());
                        LogicUtil.jsonPut(finalParams, "callingParam", callingParam);
                    } catch (Exception e) {
                        ExceptionUtil.handleException(e, "EP1801_P");
                    }
                }
                LogUtil.i("internalRoute dynamic routing to: %s", config.route);
                ControllerRouter.route(config.route, result.activity, finalParams, null);
            }
        }, true);
    }

    /**
     * h5在sdk未接入时，无法拉起其他app。故向app端提供一个api，进行拉起，参数同call支付
     */
    public static void invokeSdk(final Context context, final EpayCallBack callBack, final String invokeSdkUrl) {
        // The URL must pass `isInvokeSdk`; it carries the scene in the "scene" query parameter and
        // a JSON object in "params".
        if (!LogicUtil.isInvokeSdk(invokeSdkUrl)) {
            exitScanAbnormal(context, callBack, invokeSdkUrl);
            return;
        }
        try {
            Uri uri = Uri.parse(invokeSdkUrl);
            String apiScene = uri.getQueryParameter("scene");

            String nakedParamsStr = uri.getQueryParameter("params");
            // A "params" value that does not parse as a JSON object throws here and ends in
            // `exitScanAbnormal`.
            JSONObject nakedParams = new JSONObject(nakedParamsStr);
            // The original URL rides along inside the params, which is how `execute` knows to
            // attach extra params to the biz.
            LogicUtil.jsonPut(nakedParams, "invokeSdkUrl", invokeSdkUrl);

            execute(context, callBack, apiScene, nakedParams);
        } catch (Exception e) {
            exitScanAbnormal(context, callBack, invokeSdkUrl);
        }
    }

    //判断是否处于冷却期
    static boolean isInColdTime() {
        // True within 6000 ms on either side of the last stamp. For example, with a stamp at
        // 10000, the call is cold at 15999 and free at 16000, and `abs` also keeps it cold at 9000
        // if the clock moved backwards.
        return Math.abs(System.currentTimeMillis() - CoreData.lastActionTime) < 6000L;
    }

    /**
     * Builds a new object from a string copy of `schemeJson`, so the caller's JSON is left
     * unchanged. For example, scheme {"orderId":"A","loginToken":"x","h5cScene":"s1"} with route
     * {"h5cScene":"s2"} gives {"orderId":"A","h5cScene":"s2"}.
     */
    static JSONObject mergeParams(JSONObject schemeJson, JSONObject routeParams) {
        JSONObject finalParams = new JSONObject();
        if (schemeJson != null) {
            try {
                finalParams = new JSONObject(schemeJson.toString());
            } catch (JSONException e) {
                ExceptionUtil.handleException(e, "EP1801_P");
                finalParams = new JSONObject();
            }
        }
        // Removal runs before route parameters are copied in, so it only strips values that came
        // from the scheme.
        for (String key : EXCLUDED_KEYS_ON_MERGE) {
            finalParams.remove(key);
        }
        if (routeParams != null) {
            Iterator<String> keys = routeParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(finalParams, key, routeParams.opt(key));
            }
        }
        return finalParams;
    }

    //短视频场景音乐实名认证
    static void musicRealNameAuth(final Context context, final EpayCallBack callBack) {
        // Music real-name verification routes "musicRealName" with no parameters and uses no order
        // id.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_MUSIC_REALNAME, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("musicRealName", result.activity, null, null);
            }
        }, true, false);
    }


    //开通周期消费签约
    static void openAutoRenewal(final Context context, final EpayCallBack callBack, String orderId) {
        // Opens a recurring-payment contract for `orderId`; the id is stored on the bus and also
        // placed in the route JSON.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_OPEN_AUTO_RENEWAL, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getOpenAutoRenewalJson(orderId);
                ControllerRouter.route("openAutoRenewal", result.activity, json, null);
            }
        }, true, false);
    }

    //用h5成功WAP的JS交互，call进来
    static void openH5(final Context context, final EpayCallBack callBack, final String url) {
        // Opens an H5 page given by `url` through the "h5router" controller; no order id is
        // stored.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_OPEN_H5, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getOpenH5Json(url);
                ControllerRouter.route("h5router", result.activity, json, null);
            }
        }, true);
    }

    /**
     * Online-bank payment is the only action that passes true for `tempParam` to `prepareLoading`.
     * An empty `bankId` selects the bank-list scene "pay.cyber.list", and any other value selects
     * "pay.cyber".
     */
    static void openH5OnLineBankPay(final Context context, final EpayCallBack callBack, final String bankId, final String orderId) {
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_Epay, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getH5OnLineBankJson(null, bankId);
                LogicUtil.jsonPut(json, "h5cScene", TextUtils.isEmpty(bankId) ? "pay.cyber.list" : "pay.cyber");//h5onlinebank独有
                ControllerRouter.route("h5onlinebank", result.activity, json, null);
            }
        }, true, true);
    }

    //开通U免密服务
    static void openPasswdFreePay(final Context context, final EpayCallBack callBack, final boolean isOpenDefault) {
        // `isOpenDefault` both travels in the JSON and chooses the scene: true gives
        // "pay.passwdFree.open.noUI", false gives "pay.passwdFree.open".
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_OPEN_PASSWD_FREE_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "isOpenDefault", isOpenDefault);
                LogicUtil.jsonPut(json, "h5cScene", isOpenDefault ? "pay.passwdFree.open.noUI" : "pay.passwdFree.open");//openPasswdFreePay独有
                ControllerRouter.route("openPasswdFreePay", result.activity, json, null);
            }
        }, true, false);
    }

    //开通先享后付
    static void openPasswdFreePayRisk(final Context context, final EpayCallBack callBack, final String amount) {
        // Shares the password-free biz type and controller with `openPasswdFreePay`, but its JSON
        // is built from `amount` by the risk builder.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_OPEN_PASSWD_FREE_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPasswdFreePayRiskJson(amount);
                ControllerRouter.route("openPasswdFreePay", result.activity, json, null);
            }
        }, true, false);
    }

    //开通账户
    static void openUpAccount(final Context context, final EpayCallBack callBack) {
        // Account opening routes "openUpAccount" with no parameters.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_OPEN_UP_ACCOUNT, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("openUpAccount", result.activity, null, null);
            }
        }, true, false);
    }

    //开通U免密服务并支付
    static void passwdFreeOpenAndPay(final Context context, final EpayCallBack callBack, final String orderId, final boolean isOpenDefault) {
        // Like `passwdFreePay`, it adds `isOpenDefault`, which also chooses between the no-UI and
        // the normal "openAndPay" scene.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_PASSWD_FREE_OPEN_AND_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPasswdFreePayJson(orderId);
                LogicUtil.jsonPut(json, "isOpenDefault", isOpenDefault);
                LogicUtil.jsonPut(json, "h5cScene", isOpenDefault ? "pay.passwdFree.openAndPay.noUI" : "pay.passwdFree.openAndPay");//passwdFreeOpenAndPay独有
                ControllerRouter.route("passwdFreeOpenAndPay", result.activity, json, null);
            }
        }, true, false);
    }

    //U免密支付
    static void passwdFreePay(final Context context, final EpayCallBack callBack, final String orderId) {
        // Password-free payment stores the order id and routes with the JSON built from that id.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_PASSWD_FREE_PAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPasswdFreePayJson(orderId);
                ControllerRouter.route("passwdFreePay", result.activity, json, null);
            }
        }, true, false);
    }

    //普通支付，本次call调支付，SDK返回结果后接着在sdk内完成支付流程
    private static void pay(final Context context, final EpayCallBack callBack, final PayConfig payConfig) {
        // The client order id from the config is what gets stored on the bus. The whole config is
        // serialized as the route JSON, so its builder options, such as `apiScene`, decide the
        // flow.
        int ret = checkClientArgus(context, payConfig.getClientOrderId());
        prepareLoading(context, callBack, ret, BizType.BIZ_Epay, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = payConfig.toJSONObject();
                ControllerRouter.route("pay", result.activity, json, null);
            }
        }, true);

    }

    static void pay10_1(final Context context, final EpayCallBack callBack, final String orderId, final String quickPayID,
                        final boolean isShowPaymentDetail, final boolean fakeUnion, final boolean isCreditPay, final boolean supportSwitchAccount, final String attach, final int isSupportPasswdFreePay, final String apiScene) {
        // Shared by the older entry points. A given `apiScene` becomes the `h5cScene`, and an
        // empty one falls back to "pay.common".
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_Epay, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPayJson(quickPayID, isShowPaymentDetail, fakeUnion, isCreditPay, supportSwitchAccount, attach, isSupportPasswdFreePay);
                if (!TextUtils.isEmpty(apiScene)) {
                    LogicUtil.jsonPut(json, "h5cScene", apiScene);//通用支付，单独标scene
                } else {
                    LogicUtil.jsonPut(json, "h5cScene", "pay.common");
                }
                ControllerRouter.route("pay", result.activity, json, null);
            }
        }, true);

    }

    //普通支付（9.1版本和以下）
    static void pay9_1(final Context context, final EpayCallBack callBack, final String orderId, final String quickPayID, final boolean isShowPaymentDetail, final boolean fakeUnion, final boolean isCreditPay, final boolean supportSwitchAccount, final String attach, final String apiScene) {
        // Older signature without the password-free flag; it forwards 0 for
        // `isSupportPasswdFreePay`.
        pay10_1(context, callBack, orderId, quickPayID, isShowPaymentDetail, fakeUnion, isCreditPay, supportSwitchAccount, attach, 0, apiScene);
    }

    //H5接入预授权支付
    static void preAuthPay(final Context context, final String orderId, final EpayCallBack callBack) {
        // Uses the pre-auth check, so `appParam` must pass `PreAuthParamValidator` before the
        // usual client checks run.
        int ret = checkPreAuthPayArgs(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_PREAUTHPAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPayJson(orderId);
                LogicUtil.jsonPut(json, "h5cScene", "pay.preAuth");//BIZ_UNIVERSALPAY, BIZ_PREAUTHPAY, BIZ_ABROADPAY有自己h5cScene，其他h5cScene通用，拼接api名各自区分
                ControllerRouter.route("universalPay", result.activity, json, null);
            }
        }, true);
    }

    /**
     * Collects host app and environment data before the SDK instance is built. The trace id is
     * created only while empty, so it stays the same for later launches in the same process.
     */
    private static void prepareInit(Context context) {
        if (TextUtils.isEmpty(BaseData.traceId)) {
            //生成traceId
            BaseData.traceId = UUID.randomUUID().toString();
        }

        // Runs before `grantPrivacyPermissions`, which relies on `appVersionFromSelf` read below
        // for the first-launch record.
        ModuleUtils.init(context);

        //在进行耗时操作之前，搜集好app相关信息
        BaseData.appId = context.getPackageName();
        BaseData.appNameFromSelf = AppUtils.getApplicationName(context);
        BaseData.appVersionFromSelf = AppUtils.getAppVersionName(context);
        BaseData.appVersionCodeFromSelf = String.valueOf(AppUtils.getAppVersionCode(context));

        //记录一个宿主app在sdk调用时的networkType，后续渠道取网络信息受限，就用这个作为上送值
        BaseData.networkType = NetworkUtils.getNetworkType(context);

        //读取本地存储的策略信息
        RelegateManager.ins.loadCryptoStrategy(context);

        //记录一个首次调用时间，计算耗时使用
        SpeedManager.getInstance().onSdkAPIStart();

        //放子线程加载映射表
        MappingErrorManager.getInstance().startLoadFromDisk(context);

        // Runs after the crypto strategy and mapping tables are started and before the
        // first-launch time is read.
        grantPrivacyPermissions(context);

        //记录sdk首次启动时间放在策略加载后
        if (TextUtils.isEmpty(BaseData.firstLaunchSdkTime = SharedPreferencesUtil.readString(context, "epaysdk_first_launch_sdk", ""))) {
            //存储当前时间
            SharedPreferencesUtil.writeString(context, "epaysdk_first_launch_sdk", BaseData.firstLaunchSdkTime = String.valueOf(System.currentTimeMillis()));
        }

        // Set up last, after the first-launch time has been stored.
        SentryUploadUtil.init(context);
    }

    /**
     * Overload for every action except online-bank pay; it always passes false for `tempParam`.
     */
    @Keep
    static void prepareLoading(Context context, EpayCallBack callBack, int checkResult, EpayBiz biz, ControllerCallback controllerCallback, boolean postEvent) {
        prepareLoading(context, callBack, checkResult, biz, controllerCallback, postEvent, false);
    }

    /**
     * Builds one launch event and hands it to `PacManHelper`. It carries the check result as
     * "isCanceled" (for example -2 in cold time), the constant under "sdkVerCode", the host
     * package, screen orientation, launch-scheme extras, modules, declared permissions and
     * features. It also carries the method names tracked since the last launch.
     */
    private static void recordSdkLaunch(final Context context, EpayBiz biz, int checkResult) {
        try {
            SWBuilder builder = new SWBuilder();
            builder.action("NEPLaunch_release");
            builder.errorCode("FC0016");
            builder.setLevel(1);
            Watch watch = builder.build();
            // Extras are written into the map returned by `getMainPairs`, so they become part of
            // the event built just above.
            Map<String, String> extMap = watch.getMainPairs();
            extMap.put("sdkVerCode", String.valueOf(12664));
            extMap.put("hostPkg", BaseData.appId);
            extMap.put("screenOrientation", String.valueOf(BaseData.screenOrientation));
            extMap.put("isCanceled", String.valueOf(checkResult));
            extMap.put("invokeSdkMethods", EpaySdkMethodTracker.getInvokedMethodsAsString());

            //加入launchSchemeParams
            LaunchEventHelper.addExtra(context, extMap);
            //增加模块信息
            extMap.put("modules", ModuleUtils.getModules());
            // Permission and feature lists are read from the host manifest through `ModuleUtils`
            // at each launch.
            extMap.put("permissionsList", ModuleUtils.getDeclaredAndroidPermissions(context));
            extMap.put("reqFeatures", ModuleUtils.getRequestFeatures(context));
            PacManHelper.eat(watch);

            // The same constant sent as "sdkVerCode" is also written to the default log tag on
            // each launch.
            Log.i(LogUtil.defaultTag, String.valueOf(12664));//每次call起sdk方法，加日志标sdk版本号

            //清除方法列表
            EpaySdkMethodTracker.clearInvokedMethods();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Scan-to-pay checks the link with `isScanPay`. A rejected link gives the same "FC1007"
     * failure event as `exitScanAbnormal`. A valid one tags the pay request as coming from a scan
     * and builds the `PayConfig` from the link itself.
     */
    static void scanPay(final Context context, final EpayCallBack callBack, String toPayUrl) {
        if (!LogicUtil.isScanPay(toPayUrl)) {
            if (callBack != null) {
                LogicUtil.finishPay();
                EpayEvent event = new EpayEvent();
                event.biztype = 968;
                event.isSucc = false;
                event.code = "FC1007";
                event.desp = "参数非法";
                callBack.result(event);
            } else {
                LogicUtil.finishPay();
            }
            return;
        }
        JSONObject attach = new JSONObject();
        LogicUtil.jsonPut(attach, "payFrom", "scan");

        // The additional-info object is replaced, not merged, so any earlier pay additional info
        // is dropped.
        BaseData.payAdditionalInfo = attach;
        PayConfig payConfig = PayConfig.fromScanLink(toPayUrl);
        pay(context, callBack, payConfig);
    }

    //设置app类型
    static void setAppType(String appType) {
        // Stored without checks; null is accepted.
        BaseData.appType = appType;
    }

    //后续签约支付传入的signedId可以在sdk内部定制分支逻辑排列支付方式顺序
    static void setAutoRenewalPaySequence(final Context context, final EpayCallBack callBack, final String autoRenewalId) {
        // Sets the payment-method order for a signed contract identified by `autoRenewalId`; no
        // order id is stored.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_SET_AUTO_RENEWAL_PAY_SEQUENCE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getSetAutoRenewalPaySequenceJson(autoRenewalId);
                ControllerRouter.route("setAutoRenewalPaySequence", result.activity, json, null);
            }
        }, true, false);
    }

    //sdk语言设置
    static void setLanguage(String language) {
        // Only "en-us" and "zh-cn" are accepted; any other value leaves the current language
        // unchanged.
        if ("en-us".equals(language) || "zh-cn".equals(language)) {//针对当前支持的两种语言
            BaseData.language = language;
        }
    }

    //设置U免密支付限额
    static void setPasswdFreePayLimit(final Context context, final EpayCallBack callBack, final String passwdFreePayId) {
        // Uses the same JSON builder as the sequence setter, so the two differ only in biz type
        // and controller name.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_SET_PASSWD_FREE_PAY_LIMIT, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getSetPasswdFreePaySequenceJson(passwdFreePayId);
                ControllerRouter.route("setPasswdFreePayLimit", result.activity, json, null);
            }
        }, true, false);
    }

    //设置U免密支付方式排列顺序
    static void setPasswdFreePaySequence(final Context context, final EpayCallBack callBack, final String passwdFreePayId) {
        // Sets the order of password-free payment methods for `passwdFreePayId`.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_SET_PASSWD_FREE_PAY_SEQUENCE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getSetPasswdFreePaySequenceJson(passwdFreePayId);
                ControllerRouter.route("setPasswdFreePaySequence", result.activity, json, null);
            }
        }, true, false);
    }

    //切换支付方式支持流水号支付方式
    static void switchMethodPay(final Context context, final EpayCallBack callBack, String clientOrderId) {
        // Same path as `bindAccountPay`, but with method switching instead of account binding and
        // scene "pay.method.switch".
        PayConfig.Builder builder = new PayConfig.Builder();
        builder.clientOrderId(clientOrderId);
        builder.supportSwitchAccount(true);
        builder.switchMethodPay(true);
        builder.apiScene("pay.method.switch");
        PayConfig payConfig = builder.build();
        pay(context, callBack, payConfig);
    }

    //UE支付
    static void uePay(final Context context, final EpayCallBack callBack, final String orderId, final String customServiceUrl) {
        // Set before the argument check, so it stays true even if the check then reports a
        // failure.
        BaseData.invokeByH5 = true;

        // Universal payment uses the "universalPay" controller shared with pre-auth pay, and it
        // adds the custom service URL and its own scene.
        int ret = checkClientArgus(context, orderId);
        prepareLoading(context, callBack, ret, BizType.BIZ_UNIVERSALPAY, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getPayJson(orderId);
                LogicUtil.jsonPut(json, "customServiceUrl", customServiceUrl);//ue独有
                LogicUtil.jsonPut(json, "h5cScene", "pay.ue");//ue独有
                ControllerRouter.route("universalPay", result.activity, json, null);
            }
        }, true, false);
    }

    //实名认证，不验证手机号，验证人脸
    static void verifyFace(final Context context, final EpayCallBack callBack, final String certNo, final String trueName) {
        // Real-name check by face only: the ID number and name go to the "face" controller.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_VERIFY_FACE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getVerifyFaceJson(certNo, trueName);
                ControllerRouter.route("face", result.activity, json, null);
            }
        }, true, false);
    }

    //零钱提现
    static void withdraw(final Context context, final EpayCallBack callBack, final boolean showWithDrawSuccessPage) {
        // Withdrawal without an order id; `showWithDrawSuccessPage` decides whether the success
        // page is shown.
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_WITHDRAW, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getDepositWithdrawJson(showWithDrawSuccessPage);
                ControllerRouter.route("dw", result.activity, json, null);
            }
        }, true);
    }

    /**
     * Overload that also passes a withdrawal order id to the JSON builder; no order id is written
     * to the bus.
     */
    static void withdraw(final Context context, final EpayCallBack callBack, final boolean showWithDrawSuccessPage, final String withdrawOrderId) {
        int ret = checkClientArgus(context);
        prepareLoading(context, callBack, ret, BizType.BIZ_WITHDRAW, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getDepositWithdrawJson(showWithDrawSuccessPage, withdrawOrderId);
                ControllerRouter.route("dw", result.activity, json, null);
            }
        }, true);
    }

    /**
     * In cold time, nothing is launched and no callback is invoked, only an error is uploaded. Any
     * other result, including `MISS`, initializes, builds a fresh SDK instance with the callback
     * wrapped in `EpayCallBackInterceptor`, records the launch and routes "register". The
     * `controllerCallback` is handed to that register route, which supplies the `ControllerResult`
     * whose activity each action's `dealResult` routes on.
     */
    static void prepareLoading(Context context, EpayCallBack callBack, int checkResult, EpayBiz biz, ControllerCallback controllerCallback, boolean postEvent, boolean tempParam) {//公共loading
        if (checkResult == CHECK_RESULT_COLDTIME) {
            ExceptionUtil.uploadSentry("EP1815_P");
            //sdk冷却期
            //不走exit方法，因为冷却期这里call过来的callback未必是一样的。
        } else {
            // Host data is collected before the SDK instance is built, so the build and the launch
            // event below see the current app data.
            prepareInit(context);
            //call起sdk的时候启动一个唯一的sdk实例
            new SdkInit.Builder()
                    .setBiz(biz)
                    .setCallBack(new EpayCallBackInterceptor(callBack))
                    .setCtrlManifest(RegisterCenter.getEpaySdkCtrlList())
                    .setResponseParser(new ResponseParser())
                    .build()
                    .trigger(context);

            //记录SDK启动
            recordSdkLaunch(context, biz, checkResult);

            // `postEvent` and `tempParam` go into the register JSON. The biz extra params are
            // copied in only for the two keys set by `execute` (`invokeSdkUrl`) and
            // `internalRoute` (`internalBizType`).
            JSONObject registerJson = ControllerJsonBuilder.getRegisterJson(postEvent, tempParam);
            if (biz != null && biz.getExtraParams() != null) {
                if (biz.getExtraParams().has("invokeSdkUrl")) {
                    LogicUtil.jsonPut(registerJson, "invokeSdkUrl", biz.getExtraParams().optString("invokeSdkUrl"));
                }
                if (biz.getExtraParams().has("internalBizType")) {
                    LogicUtil.jsonPut(registerJson, "internalBizType", biz.getExtraParams().optString("internalBizType"));
                }
            }
            // The whole bus object goes in, so the register controller receives the values filled
            // by the init setters above.
            LogicUtil.jsonPut(registerJson, "customDataBus", BaseData.getBus());
            ControllerRouter.route("register", context, registerJson, controllerCallback);//所有livecycle入口的controller
        }
    }

}
