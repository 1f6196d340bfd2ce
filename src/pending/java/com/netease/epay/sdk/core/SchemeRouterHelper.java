/*
 * Turns an incoming SchemeInfo into a call on the matching payment, card, password, wallet,
 * fingerprint or verification entry point, and applies an optional JSON SDK configuration on one
 * of the paths. route first records a tracking entry for the business type, stores shared fields
 * in BaseData, sets the language and installs EpayInitParams. It then tries direct equality
 * checks, then the routeTo* methods in a fixed order, and finally handleBusinessType.
 * handleBusinessTypeInner applies the scheme's sdkConfig string three ways before its switch: as
 * global settings, as a configured EpayHelper and as a configured OnlyForApp. A business type that
 * nothing matches ends in failSchemeCallback, which reports a fixed failure event to the caller's
 * callback.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.epay.sdk.base.core.AppConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.scheme.SchemeInfo;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Holds no instance state and has only static members. route does write to the static fields
 * BaseData.crosId and BaseData.invokeByEpay, so whichever scheme is routed last decides their
 * values.
 */
public class SchemeRouterHelper {

    /**
     * The BUSINESSTYPE_* values are compared for exact, case-sensitive equality with
     * SchemeInfo.businessType, so each value must match the incoming scheme text character for
     * character. Several values are tested in more than one place: the direct checks in route, the
     * routeTo* methods, the switch in handleBusinessTypeInner and the tracking switch. A renamed
     * value has to be changed consistently across all of them.
     */
    public static final String BUSINESSTYPE_EBANK_PAY = "eBankPay";
    public static final String BUSINESSTYPE_BINDCARD = "bindCard";
    public static final String BUSINESSTYPE_PAY = "pay";
    public static final String BUSINESSTYPE_PASSWORDFREEPAY = "passwordFreePay";
    public static final String BUSINESSTYPE_USEPASSWDFREEPAY = "usePasswdFreePay";
    public static final String BUSINESSTYPE_FACE = "face";
    public static final String BUSINESSTYPE_SWITCH_METHOD_PAY = "switchMethodPay";
    public static final String BUSINESSTYPE_TARGET_CARD_PAY = "targetCardPay";
    public static final String BUSINESSTYPE_TARGET_BANK_BIND_CARD = "targetBankBindCard";
    public static final String BUSINESSTYPE_CASHIER_BIND_ACCOUNT = "cashier_bind_account";
    public static final String BUSINESSTYPE_MODIFY_MOBILE = "modifyMobile";
    public static final String BUSINESSTYPE_MANAGE_BANK_CARD = "manageBankCard";
    public static final String BUSINESSTYPE_EPAY_WALLET = "epayWallet";
    public static final String BUSINESSTYPE_EPAY_CHARGE = "epayCharge";
    public static final String BUSINESSTYPE_EPAY_WITHDRAW = "epayWithdraw";
    public static final String BUSINESSTYPE_MODIFY_PASSWORD = "modifyPassword";
    public static final String BUSINESSTYPE_SET_PASSWORD = "setPassword";
    public static final String BUSINESSTYPE_FORGET_PASSWORD = "forgetPassword";
    public static final String BUSINESSTYPE_WXPAY = "wx_pay";
    public static final String BUSINESSTYPE_UNIONPAY = "union_pay";
    public static final String BUSINESSTYPE_UEPAY = "uePay";
    public static final String BUSINESSTYPE_FAKE_UNION_PAY = "fakeUnionPay";
    public static final String BUSINESSTYPE_INSTAL_PAY = "instalPay";
    public static final String BUSINESSTYPE_ECARD_PAY = "ecardPay";
    public static final String BUSINESSTYPE_PRE_AUTH_PAY = "preAuthPay";
    public static final String BUSINESSTYPE_FACEDETECT = "faceDetect";
    public static final String BUSINESSTYPE_H5C_PRELOAD = "h5cPreload";
    public static final String BUSINESSTYPE_OPEN_UP_ACCOUNT = "openUpAccount";
    public static final String BUSINESSTYPE_ONLY_OPEN_PASSWORD_FREE = "onlyOpenPasswordFree";
    public static final String BUSINESSTYPE_MODIFY_PASSWORD_FREE_SEQUENCE = "modifyPasswordFreeSequence";
    public static final String BUSINESSTYPE_OPEN_AUTO_RENEWAL = "openAutoRenewal";
    public static final String BUSINESSTYPE_SET_AUTO_RENEWAL_PAY_SEQUENCE = "setAutoRenewalPaySequence";
    public static final String BUSINESSTYPE_MODIFY_PASSWORD_FREE_QUOTA = "modifyPasswordFreeQuota";
    public static final String BUSINESSTYPE_ABROAD_PAY = "abroadPay";
    public static final String BUSINESSTYPE_H5C = "h5c";
    public static final String BUSINESSTYPE_OPEN_H5 = "openH5";
    public static final String BUSINESSTYPE_INVOKE_SDK = "invokeSdk";
    public static final String BUSINESSTYPE_MANAGE_CBG_ACCOUNT_DETAIL = "manageCBGAccountDetail";
    public static final String BUSINESSTYPE_MANAGE_RSA = "manageRSA";
    public static final String BUSINESSTYPE_OPEN_FINGERPRINT = "openFingerprint";
    public static final String BUSINESSTYPE_CLOSE_FINGERPRINT = "closeFingerprint";
    public static final String BUSINESSTYPE_UPGRADE_IDENTITY = "upgradeIdentity";
    public static final String BUSINESSTYPE_VERIFY_LONG_PWD = "verifyLongPwd";
    public static final String BUSINESSTYPE_QUERY_FINGERPRINT_STATUS = "queryFingerprintStatus";
    public static final String BUSINESSTYPE_VERIFY_SMS_WITH_CONFIG = "verifySmsWithConfig";
    public static final String BUSINESSTYPE_PAY_WITH_CONFIG = "payWithConfig";
    public static final String BUSINESSTYPE_BIND_CARD_WITH_CONFIG = "bindCardWithConfig";
    public static final String BUSINESSTYPE_NOT_IDENTITY_FACE_VERIFY = "notIdentityFaceVerify";
    public static final String BUSINESSTYPE_OPEN_PASSWD_FREE_PAY_WITHOUT_UI = "openPasswdFreePayWithoutUI";
    public static final String BUSINESSTYPE_PASSWD_FREE_OPEN_AND_PAY_WITHOUT_UI = "passwdFreeOpenAndPayWithoutUI";
    public static final String BUSINESSTYPE_CBG_COMBINED_VERIFY_SMS = "cbgCombinedVerifySms";
    public static final String BUSINESSTYPE_OPEN_PASSWORD_FREE_AND_PAY = "openPasswordFreeAndPay";
    public static final String BUSINESSTYPE_SCAN_PAY = "scanPay";
    public static final String BUSINESSTYPE_BIND_CARD_PAY = "bindCardPay";
    public static final String BUSINESSTYPE_DCEP_PAY = "dcepPay";
    public static final String BUSINESSTYPE_MUSIC_REAL_NAME_AUTH = "musicRealNameAuth";
    public static final String BUSINESSTYPE_INTERNAL = "internal";

    /**
     * A null or empty string leaves the current mode untouched. Any other word, for example
     * "auto", also changes nothing because the switch has no default branch. For example, "dark"
     * becomes "DARK" and selects LightDarkSupport.Mode.Dark.
     */
    private static void applyDarkMode(String darkModeStr) {
        if (TextUtils.isEmpty(darkModeStr)) {
            return;
        }
        // toUpperCase uses Locale.ROOT, so the three ASCII keywords map the same way whatever the
        // device locale is.
        switch (darkModeStr.toUpperCase(Locale.ROOT)) {
            case "SYSTEM":
                EpayHelper.configureDarkMode(LightDarkSupport.Mode.System);
                break;
            case "DARK":
                EpayHelper.configureDarkMode(LightDarkSupport.Mode.Dark);
                break;
            case "LIGHT":
                EpayHelper.configureDarkMode(LightDarkSupport.Mode.Light);
                break;
        }
    }

    /**
     * The pair is applied only when both the light and the dark shades are non-empty. A pair that
     * carries just one shade is ignored as a whole rather than half applied. The background flag
     * chooses the target: true sets the normal button background colour, false sets the normal
     * button title colour.
     */
    private static void applyColorPair(SdkApiConfig.ColorPair colorPair, boolean background) {
        if (colorPair == null || TextUtils.isEmpty(colorPair.getLight()) || TextUtils.isEmpty(colorPair.getDark())) {
            return;
        }
        if (background) {
            EpayHelper.configureButtonNormalBackgroundColor(colorPair.getLight(), colorPair.getDark());
        } else {
            EpayHelper.configureButtonNormalTitleColor(colorPair.getLight(), colorPair.getDark());
        }
    }

    /**
     * Longitude and latitude are both required, and without either of them nothing is set.
     * Country, province and city are passed through as they are and may be null.
     */
    private static void applyLocation(SdkApiConfig.Location location) {
        if (location == null || location.getLon() == null || location.getLat() == null) {
            return;
        }
        EpayHelper.initLocation(location.getLon(),
                location.getLat(),
                location.getCountry(),
                location.getProvince(),
                location.getCity());
    }

    /**
     * Each has* check lets the JSON leave a setting out, so only fields that are present are set
     * on the builder and the rest keep the builder's defaults. Whenever the wrapper object exists,
     * initAppConfig is called, even if it contributed no fields at all.
     */
    private static void applyAppConfig(SdkApiConfig.AppConfigWrapper appConfigWrapper) {
        if (appConfigWrapper == null) {
            return;
        }
        AppConfig.Builder appConfigBuilder = new AppConfig.Builder();
        if (appConfigWrapper.hasShowFailToast()) {
            appConfigBuilder.showFailToast(appConfigWrapper.getShowFailToast());
        }
        if (appConfigWrapper.hasShowPayResult()) {
            appConfigBuilder.showPayResult(appConfigWrapper.getShowPayResult());
        }
        if (appConfigWrapper.hasShowPayFullScreen()) {
            appConfigBuilder.showPayFullScreen(appConfigWrapper.getShowPayFullScreen());
        }
        if (!TextUtils.isEmpty(appConfigWrapper.getUrsAppSign())) {
            appConfigBuilder.ursAppSign(appConfigWrapper.getUrsAppSign());
        }
        AppConfig appConfig = appConfigBuilder.build();
        EpayHelper.initAppConfig(appConfig);
    }

    /**
     * hasValue tells an absent JSON key apart from an explicit false, so an absent key leaves the
     * stored setting alone instead of switching it off. The same pattern is used by
     * applyLocalPhone and applyScreenshotFeedback below. All of these setters also need a non-null
     * context.
     */
    private static void applyAccountDetailRedPaper(Context context, boolean hasValue, boolean value) {
        if (hasValue && context != null) {
            EpayHelper.configAccountDetailNeedRedPaper(context, value);
        }
    }

    private static void applyLocalPhone(Context context, boolean hasValue, boolean value) {
        if (hasValue && context != null) {
            EpayHelper.setLocalPhoneEnable(context, value);
        }
    }

    /**
     * A null context or an empty channel string skips the call, so an earlier channel value stays
     * in place.
     */
    private static void applyAppChannel(Context context, String appChannel) {
        if (context != null && !TextUtils.isEmpty(appChannel)) {
            EpayHelper.setAppChannel(context, appChannel);
        }
    }

    private static void applyScreenshotFeedback(Context context, boolean hasValue, boolean value) {
        if (hasValue && context != null) {
            EpayHelper.setScreenshotFeedBack(context, value);
        }
    }

    /**
     * Changes only the helper instance that is passed in, not global state. It has an effect only
     * when that same helper goes on to run the business call.
     */
    private static void applyHideBalance(EpayCallBack callBack, boolean hasValue, boolean value, EpayHelper epayHelper) {
        if (!hasValue) {
            return;
        }
        epayHelper.hideBalance(value);
    }

    /**
     * Same pattern as applyHideBalance. The flag is set only when the JSON carried the key, and
     * only on this helper instance.
     */
    private static void applySupportSwitchAccount(EpayCallBack callBack, boolean hasValue, boolean value, EpayHelper epayHelper) {
        if (!hasValue) {
            return;
        }
        epayHelper.supportSwitchAccount(value);
    }

    /**
     * A flag counts as enabled only when it is present and true, so an absent flag is sent as
     * false. All four flags are set together in one call. For example, {"enableDnsPrefetch":true}
     * gives (false, false, true, false), which turns off the other three features.
     */
    private static void applyWebTurboConfig(EpayCallBack callBack, SdkApiConfig.WebTurboConfigWrapper config, OnlyForApp onlyForApp) {
        if (config == null) {
            return;
        }
        boolean enableWebViewPrepare = config.hasEnableWebViewPrepare() && config.getEnableWebViewPrepare();
        boolean enableWebResourcePreload = config.hasEnableWebResourcePreload() && config.getEnableWebResourcePreload();
        boolean enableDnsPrefetch = config.hasEnableDnsPrefetch() && config.getEnableDnsPrefetch();
        boolean enableOfflinePkg = config.hasEnableOfflinePkg() && config.getEnableOfflinePkg();
        onlyForApp.setWebTurboConfig(enableWebViewPrepare, enableWebResourcePreload, enableDnsPrefetch, enableOfflinePkg);
    }

    /**
     * Both warning texts must be non-empty. If either one is missing, nothing is set and any
     * earlier tips stay as they were.
     */
    private static void applySetPwdWarmingTips(EpayCallBack callBack,
                                               SdkApiConfig.SetPwdWarmingTips setPwdWarmingTips,
                                               OnlyForApp onlyForApp) {
        if (onlyForApp == null || setPwdWarmingTips == null
                || TextUtils.isEmpty(setPwdWarmingTips.getFirstWarning())
                || TextUtils.isEmpty(setPwdWarmingTips.getSecondWarning())) {
            return;
        }
        onlyForApp.setSetPwdWarmingTips(setPwdWarmingTips.getFirstWarning(), setPwdWarmingTips.getSecondWarning());
    }

    private static void applyProductName(String productName) {
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        OnlyForApp.setProductName(productName);
    }

    /**
     * The string must hold a JSON object. A malformed value is reported through ExceptionUtil with
     * the code "EP1832" and swallowed here, so the configuration steps that follow in
     * configureByJson still run.
     */
    private static void applyPayAdditionalInfo(String payAdditionalInfo) {
        if (TextUtils.isEmpty(payAdditionalInfo)) {
            return;
        }
        try {
            JSONObject additionalInfoObject = new JSONObject(payAdditionalInfo);
            OnlyForApp.addPayAddtionalInfo(additionalInfoObject);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1832");
        }
    }

    /**
     * An empty trace id is ignored, so any trace id set earlier is kept.
     */
    private static void applyTraceId(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        OnlyForApp.setTraceId(traceId);
    }

    /**
     * Applies only process-wide settings, through static EpayHelper/OnlyForApp calls and
     * AppConfig. The string is parsed twice: first into a JsonObject, where an unparseable value
     * gives null and an early return, then re-serialized and mapped onto SdkApiConfig. A null
     * context stops everything, including the steps that need no context. The steps run in order
     * inside one try block, so a Throwable in one step skips every later step while keeping the
     * earlier ones, and is only printed.
     */
    public static void configureByJson(Context context, EpayCallBack callBack, String configStr) {
        EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.CONFIGURE_BY_JSON);
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        JsonObject config = SdkGson.parse(configStr);
        if (config == null) {
            return;
        }

        SdkApiConfig sdkApiConfig = SdkGson.toObject(config.toString(), SdkApiConfig.class);
        if (sdkApiConfig == null || context == null) {
            return;
        }

        try {
            applyDarkMode(sdkApiConfig.getDarkMode());
            applyColorPair(sdkApiConfig.getBtnNormalBgColor(), true);
            applyColorPair(sdkApiConfig.getBtnNormalTitleColor(), false);
            applyLocation(sdkApiConfig.getLocation());
            applyAppConfig(sdkApiConfig.getAppConfig());
            applyScreenshotFeedback(context, sdkApiConfig.hasScreenshotFeedBack(), sdkApiConfig.getScreenshotFeedBack());
            applyLocalPhone(context, sdkApiConfig.hasLocalPhoneEnable(), sdkApiConfig.getLocalPhoneEnable());
            applyAppChannel(context, sdkApiConfig.getAppChannel());
            applyAccountDetailRedPaper(context, sdkApiConfig.hasAccountDetailNeedRedPaper(), sdkApiConfig.getAccountDetailNeedRedPaper());
            applyPayAdditionalInfo(sdkApiConfig.getPayAdditionalInfo());
            applyProductName(sdkApiConfig.getProductName());
            applyTraceId(sdkApiConfig.getTraceId());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same parse and mapping as configureByJson, but returns a new EpayHelper bound to
     * callBack and carrying the hideBalance and supportSwitchAccount settings. It returns null for
     * an empty config, a config that doesn't parse, or a null context. If a setter throws, the
     * helper is still returned with whatever was applied before the failure. Each call records
     * CONFIGURE_BY_JSON again.
     */
    public static EpayHelper configureByJsonEpayHelper(Context context, EpayCallBack callBack, String configStr) {
        EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.CONFIGURE_BY_JSON);
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        JsonObject config = SdkGson.parse(configStr);
        if (config == null) {
            return null;
        }

        SdkApiConfig sdkApiConfig = SdkGson.toObject(config.toString(), SdkApiConfig.class);
        if (sdkApiConfig == null || context == null) {
            return null;
        }

        EpayHelper epayHelper = new EpayHelper(callBack);
        try {
            applyHideBalance(callBack, sdkApiConfig.hasHideBalance(), sdkApiConfig.getHideBalance(), epayHelper);
            applySupportSwitchAccount(callBack, sdkApiConfig.hasSupportSwitchAccount(), sdkApiConfig.getSupportSwitchAccount(), epayHelper);
            return epayHelper;
        } catch (Throwable e) {
            e.printStackTrace();
            return epayHelper;
        }
    }

    /**
     * Same flow as configureByJsonEpayHelper, but builds an OnlyForApp bound to callBack and
     * applies the web-turbo flags and the set-password warning tips to it. It returns null in the
     * same three cases, and still returns the object if a step throws.
     */
    public static OnlyForApp configureByJsonOnlyForApp(Context context, EpayCallBack callBack, String configStr) {
        EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.CONFIGURE_BY_JSON);
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        JsonObject config = SdkGson.parse(configStr);
        if (config == null) {
            return null;
        }

        SdkApiConfig sdkApiConfig = SdkGson.toObject(config.toString(), SdkApiConfig.class);
        if (sdkApiConfig == null || context == null) {
            return null;
        }

        OnlyForApp onlyForApp = new OnlyForApp(callBack);
        try {
            applyWebTurboConfig(callBack, sdkApiConfig.getWebTurboConfig(), onlyForApp);
            applySetPwdWarmingTips(callBack, sdkApiConfig.getSetPwdWarmingTips(), onlyForApp);
            return onlyForApp;
        } catch (Throwable e) {
            e.printStackTrace();
            return onlyForApp;
        }
    }

    /**
     * Sends the one synchronous failure result of this router: an unsuccessful event with fixed
     * biztype 952, code "-107" and a description meaning "invalid parameter". Nothing is sent when
     * callBack is null, so the caller then gets no result at all.
     */
    static void failSchemeCallback(EpayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        EpayEvent event = new EpayEvent();
        event.biztype = 952;
        event.isSucc = false;
        event.code = "-107";
        event.desp = "参数非法";
        callBack.result(event);
    }

    /**
     * Turns the inner outcome into three states: 1 when a handler was started, 0 when the type was
     * not handled or its parameters failed to parse, and -1 when anything threw. route sends the
     * failure callback only for 0. After an exception (-1), route returns false without notifying
     * the callback.
     */
    private static int handleBusinessType(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        try {
            return handleBusinessTypeInner(context, callBack, schemeInfo) ? 1 : 0;
        } catch (Throwable t) {
            t.printStackTrace();
            return -1;
        }
    }

    /**
     * sdkConfig is applied only on this path. Types matched earlier in route, whether by its
     * direct checks or by a routeTo* method, run without these global settings and with a fresh,
     * unconfigured EpayHelper. The same string is parsed once by each of the three configure
     * calls.
     */
    private static boolean handleBusinessTypeInner(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        configureByJson(context, callBack, schemeInfo.sdkConfig);

        EpayHelper epayHelper = configureByJsonEpayHelper(context, callBack, schemeInfo.sdkConfig);

        OnlyForApp onlyForApp = configureByJsonOnlyForApp(context, callBack, schemeInfo.sdkConfig);

        // Falls back to fresh, unconfigured helpers when sdkConfig was empty, invalid or the
        // context was null. This lets the switch call them without null checks.
        if (epayHelper == null) {
            epayHelper = new EpayHelper(callBack);
        }
        if (onlyForApp == null) {
            onlyForApp = new OnlyForApp(callBack);
        }

        // The sdkConfig settings above have already been applied at this point. A null type
        // returns false, and route turns that into the failure callback.
        if (schemeInfo.businessType == null) {
            return false;
        }
        switch (schemeInfo.businessType) {
            case BUSINESSTYPE_EPAY_CHARGE:
                onlyForApp.deposit(context);
                return true;
            case BUSINESSTYPE_EPAY_WITHDRAW:
                // This branch passes showWithDrawSuccessPage. routeToOther's withdraw call takes
                // only the context.
                onlyForApp.withdraw(context, schemeInfo.showWithDrawSuccessPage);
                return true;
            case BUSINESSTYPE_EPAY_WALLET:
                epayHelper.manageAccountDetail(context);
                return true;
            case BUSINESSTYPE_MODIFY_MOBILE:
                epayHelper.cbgRePhone(context);
                return true;
            case BUSINESSTYPE_MANAGE_BANK_CARD:
                epayHelper.manageBankCard(context);
                return true;
            case BUSINESSTYPE_TARGET_CARD_PAY:
                epayHelper.cashier_payQuickCard(context, schemeInfo.orderId, schemeInfo.quickPayID);
                return true;
            case BUSINESSTYPE_TARGET_BANK_BIND_CARD:
                epayHelper.addCardWithBankId(context, schemeInfo.bankId);
                return true;
            case BUSINESSTYPE_CASHIER_BIND_ACCOUNT:
                epayHelper.bindAccountPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_CBG_COMBINED_VERIFY_SMS:
                epayHelper.cbgCombinedVerifySms(context, schemeInfo.uuid);
                return true;
            // faceConfig has to parse as a JSON object. If it doesn't, the stack trace is printed
            // and false is returned, which route turns into the "-107" failure callback.
            case BUSINESSTYPE_FACE:
                JSONObject faceConfig;
                try {
                    faceConfig = new JSONObject(schemeInfo.faceConfig);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
                // Uses Wallet with the raw callBack rather than either configured helper, so the
                // hideBalance and switch-account settings do not apply here. The same holds for
                // the other Wallet calls below.
                Wallet.verifyFace(context, callBack, faceConfig);
                return true;
            case BUSINESSTYPE_SWITCH_METHOD_PAY:
                epayHelper.switchMethodPay(context, schemeInfo.orderId);
                return true;
            // Like the face case, an h5cParams string that doesn't parse returns false and so
            // leads to the failure callback. Unlike the face case, no stack trace is printed.
            case BUSINESSTYPE_H5C:
                JSONObject h5cParams;
                try {
                    h5cParams = new JSONObject(schemeInfo.h5cParams);
                } catch (Throwable e) {
                    return false;
                }
                epayHelper.execute(context, schemeInfo.h5cScene, h5cParams);
                return true;
            case BUSINESSTYPE_OPEN_H5:
                epayHelper.openH5(context, schemeInfo.url);
                return true;
            case BUSINESSTYPE_INVOKE_SDK:
                epayHelper.invokeSdk(context, schemeInfo.content);
                return true;
            case BUSINESSTYPE_MANAGE_CBG_ACCOUNT_DETAIL:
                epayHelper.manageCBGAccountDetail(context);
                return true;
            case BUSINESSTYPE_ONLY_OPEN_PASSWORD_FREE:
                epayHelper.openPasswdFreePay(context);
                return true;
            case BUSINESSTYPE_OPEN_PASSWD_FREE_PAY_WITHOUT_UI:
                epayHelper.openPasswdFreePayWithoutUI(context);
                return true;
            case BUSINESSTYPE_PASSWD_FREE_OPEN_AND_PAY_WITHOUT_UI:
                epayHelper.passwdFreeOpenAndPayWithoutUI(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_OPEN_PASSWORD_FREE_AND_PAY:
                epayHelper.passwdFreeOpenAndPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_MODIFY_PASSWORD_FREE_QUOTA:
                epayHelper.setPasswdFreePayLimit(context, schemeInfo.passwdFreePayId);
                return true;
            case BUSINESSTYPE_MANAGE_RSA:
                onlyForApp.manageRSA(context);
                return true;
            case BUSINESSTYPE_OPEN_FINGERPRINT:
                onlyForApp.openFingerprint(context, schemeInfo.isCanSetFingerprint);
                return true;
            case BUSINESSTYPE_CLOSE_FINGERPRINT:
                onlyForApp.closeFingerprint(context);
                return true;
            case BUSINESSTYPE_QUERY_FINGERPRINT_STATUS:
                onlyForApp.queryFingerprintStatus(context);
                return true;
            case BUSINESSTYPE_UPGRADE_IDENTITY:
                onlyForApp.upgradeIdentity(context);
                return true;
            case BUSINESSTYPE_VERIFY_LONG_PWD:
                onlyForApp.verifyLongPwd(context, schemeInfo.uuid, schemeInfo.tips);
                return true;
            case BUSINESSTYPE_ABROAD_PAY:
                epayHelper.abroadPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_OPEN_UP_ACCOUNT:
                epayHelper.openUpAccount(context);
                return true;
            case BUSINESSTYPE_OPEN_AUTO_RENEWAL:
                epayHelper.openAutoRenewal(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_SET_PASSWORD:
                Wallet.setPassword(context, callBack);
                return true;
            case BUSINESSTYPE_VERIFY_SMS_WITH_CONFIG:
                Wallet.verifySms(context, callBack, schemeInfo.uuid, schemeInfo.tips, schemeInfo.isVoice,
                        schemeInfo.mobileMask, schemeInfo.quickPayId, schemeInfo.smsBizType, schemeInfo.apiScene);
                return true;
            case BUSINESSTYPE_NOT_IDENTITY_FACE_VERIFY:
                epayHelper.verifyFace(context, schemeInfo.certNo, schemeInfo.trueName);
                return true;
            case BUSINESSTYPE_FORGET_PASSWORD:
                Wallet.forgetPassword(context, callBack);
                return true;
            case BUSINESSTYPE_MODIFY_PASSWORD:
                Wallet.modifyPassword(context, callBack);
                return true;
            case BUSINESSTYPE_EBANK_PAY:
                epayHelper.openH5OnLineBankPay(context, schemeInfo.bankId, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_INSTAL_PAY:
                epayHelper.instalPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_FAKE_UNION_PAY:
                epayHelper.fakeUnionPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_ECARD_PAY:
                epayHelper.ecardPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_PRE_AUTH_PAY:
                epayHelper.preAuthPay(context, schemeInfo.orderId);
                return true;
            // Preloading needs an Activity. A plain Context silently does nothing but still
            // returns true, so no failure callback is sent.
            case BUSINESSTYPE_H5C_PRELOAD:
                if (context instanceof Activity) {
                    EpayHelper.h5cPreload((Activity) context);
                }
                return true;
            case BUSINESSTYPE_MODIFY_PASSWORD_FREE_SEQUENCE:
                epayHelper.setPasswdFreePaySequence(context, schemeInfo.passwdFreePayId);
                return true;
            case BUSINESSTYPE_SET_AUTO_RENEWAL_PAY_SEQUENCE:
                epayHelper.setAutoRenewalPaySequence(context, schemeInfo.autoRenewalId);
                return true;
            case BUSINESSTYPE_PAY_WITH_CONFIG:
                epayHelper.pay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_BIND_CARD_WITH_CONFIG:
                // Forwards the scheme's uuid, bankId and needSetShortPwd. The plain bindCard
                // branch in route passes null, null and true instead.
                Wallet.addCard(context, callBack, schemeInfo.uuid, schemeInfo.bankId, schemeInfo.needSetShortPwd);
                return true;
            case BUSINESSTYPE_BIND_CARD_PAY:
                epayHelper.cashier_AddCard(context, schemeInfo.orderId, schemeInfo.bankId);
                return true;
            case BUSINESSTYPE_DCEP_PAY:
                epayHelper.dcepPay(context, schemeInfo.orderId);
                return true;
            case BUSINESSTYPE_MUSIC_REAL_NAME_AUTH:
                epayHelper.musicRealNameAuth(context, schemeInfo.dataEventInfo);
                return true;
            case BUSINESSTYPE_SCAN_PAY:
                epayHelper.scanPay(context, schemeInfo.scanContent);
                return true;
            // An unrecognised type returns false, which becomes the "-107" failure callback in
            // route.
            default:
                return false;
        }
    }

    /**
     * Records at most one tracking entry per call, keyed by business type. A null type, "internal"
     * and any unknown value record nothing, because they have no case and the default branch only
     * breaks. This runs before routing, so a type is tracked even when its handler later fails.
     */
    private static void recordSchemeRouteCall(String businessType) {
        if (businessType == null) {
            return;
        }
        switch (businessType) {
            case BUSINESSTYPE_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_PAY);
                break;
            case BUSINESSTYPE_PASSWORDFREEPAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_PASSWORDFREEPAY);
                break;
            case BUSINESSTYPE_BINDCARD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_BINDCARD);
                break;
            case BUSINESSTYPE_FACE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_FACE);
                break;
            case BUSINESSTYPE_UNIONPAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_UNIONPAY);
                break;
            case BUSINESSTYPE_WXPAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_WXPAY);
                break;
            case BUSINESSTYPE_UEPAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_UEPAY);
                break;
            case BUSINESSTYPE_USEPASSWDFREEPAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_USEPASSWDFREEPAY);
                break;
            case BUSINESSTYPE_FACEDETECT:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_FACEDETECT);
                break;
            case BUSINESSTYPE_SET_PASSWORD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_SET_PASSWORD);
                break;
            case BUSINESSTYPE_FORGET_PASSWORD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_FORGET_PASSWORD);
                break;
            case BUSINESSTYPE_MODIFY_PASSWORD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MODIFY_PASSWORD);
                break;
            case BUSINESSTYPE_MANAGE_BANK_CARD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MANAGE_BANK_CARD);
                break;
            case BUSINESSTYPE_EPAY_WALLET:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_EPAY_WALLET);
                break;
            case BUSINESSTYPE_EPAY_CHARGE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_EPAY_CHARGE);
                break;
            case BUSINESSTYPE_EPAY_WITHDRAW:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_EPAY_WITHDRAW);
                break;
            case BUSINESSTYPE_MODIFY_MOBILE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MODIFY_MOBILE);
                break;
            case BUSINESSTYPE_EBANK_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_EBANK_PAY);
                break;
            case BUSINESSTYPE_ECARD_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_ECARD_PAY);
                break;
            case BUSINESSTYPE_INSTAL_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_INSTAL_PAY);
                break;
            case BUSINESSTYPE_FAKE_UNION_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_FAKE_UNION_PAY);
                break;
            case BUSINESSTYPE_PRE_AUTH_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_PRE_AUTH_PAY);
                break;
            case BUSINESSTYPE_TARGET_CARD_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_TARGET_CARD_PAY);
                break;
            case BUSINESSTYPE_SWITCH_METHOD_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_SWITCH_METHOD_PAY);
                break;
            case BUSINESSTYPE_TARGET_BANK_BIND_CARD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_TARGET_BANK_BIND_CARD);
                break;
            case BUSINESSTYPE_CASHIER_BIND_ACCOUNT:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_CASHIER_BIND_ACCOUNT);
                break;
            case BUSINESSTYPE_OPEN_UP_ACCOUNT:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_UP_ACCOUNT);
                break;
            case BUSINESSTYPE_OPEN_AUTO_RENEWAL:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_AUTO_RENEWAL);
                break;
            case BUSINESSTYPE_ONLY_OPEN_PASSWORD_FREE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_ONLY_OPEN_PASSWORD_FREE);
                break;
            case BUSINESSTYPE_H5C:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_H5C);
                break;
            case BUSINESSTYPE_OPEN_H5:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_H5);
                break;
            case BUSINESSTYPE_MODIFY_PASSWORD_FREE_QUOTA:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MODIFY_PASSWORD_FREE_QUOTA);
                break;
            case BUSINESSTYPE_ABROAD_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_ABROAD_PAY);
                break;
            case BUSINESSTYPE_MANAGE_CBG_ACCOUNT_DETAIL:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MANAGE_CBG_ACCOUNT_DETAIL);
                break;
            case BUSINESSTYPE_INVOKE_SDK:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_INVOKE_SDK);
                break;
            case BUSINESSTYPE_OPEN_PASSWORD_FREE_AND_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_PASSWORD_FREE_AND_PAY);
                break;
            case BUSINESSTYPE_SCAN_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_SCAN_PAY);
                break;
            case BUSINESSTYPE_CBG_COMBINED_VERIFY_SMS:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_CBG_COMBINED_VERIFY_SMS);
                break;
            case BUSINESSTYPE_OPEN_PASSWD_FREE_PAY_WITHOUT_UI:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_PASSWD_FREE_PAY_WITHOUT_UI);
                break;
            case BUSINESSTYPE_PASSWD_FREE_OPEN_AND_PAY_WITHOUT_UI:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_PASSWD_FREE_OPEN_AND_PAY_WITHOUT_UI);
                break;
            case BUSINESSTYPE_MODIFY_PASSWORD_FREE_SEQUENCE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MODIFY_PASSWORD_FREE_SEQUENCE);
                break;
            case BUSINESSTYPE_SET_AUTO_RENEWAL_PAY_SEQUENCE:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_SET_AUTO_RENEWAL_PAY_SEQUENCE);
                break;
            case BUSINESSTYPE_VERIFY_SMS_WITH_CONFIG:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_VERIFY_SMS_WITH_CONFIG);
                break;
            case BUSINESSTYPE_VERIFY_LONG_PWD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_VERIFY_LONG_PWD);
                break;
            case BUSINESSTYPE_H5C_PRELOAD:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_H5C_PRELOAD);
                break;
            case BUSINESSTYPE_BIND_CARD_WITH_CONFIG:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_BIND_CARD_WITH_CONFIG);
                break;
            case BUSINESSTYPE_QUERY_FINGERPRINT_STATUS:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_QUERY_FINGERPRINT_STATUS);
                break;
            case BUSINESSTYPE_OPEN_FINGERPRINT:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_OPEN_FINGERPRINT);
                break;
            case BUSINESSTYPE_CLOSE_FINGERPRINT:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_CLOSE_FINGERPRINT);
                break;
            case BUSINESSTYPE_UPGRADE_IDENTITY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_UPGRADE_IDENTITY);
                break;
            case BUSINESSTYPE_MANAGE_RSA:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MANAGE_RSA);
                break;
            case BUSINESSTYPE_NOT_IDENTITY_FACE_VERIFY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_NOT_IDENTITY_FACE_VERIFY);
                break;
            case BUSINESSTYPE_DCEP_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_DCEP_PAY);
                break;
            case BUSINESSTYPE_MUSIC_REAL_NAME_AUTH:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_MUSIC_REAL_NAME_AUTH);
                break;
            case BUSINESSTYPE_BIND_CARD_PAY:
                EpaySdkMethodTracker.recordMethodCall(EpaySdkMethod.SCHEME_ROUTER_BIND_CARD_PAY);
                break;
            default:
                break;
        }
    }

    /**
     * schemeInfo must be non-null, since it is dereferenced at once. The order of steps matters:
     * tracking, then shared BaseData fields, language, and init params are all set before any
     * handler runs, so every handler sees this scheme's user info and parameters. BaseData.crosId
     * and BaseData.invokeByEpay are overwritten even when they are null.
     */
    public static boolean route(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        recordSchemeRouteCall(schemeInfo.businessType);

        String orderId = schemeInfo.orderId;
        BaseData.crosId = schemeInfo.crosId;
        BaseData.invokeByEpay = schemeInfo.invokeByEpay;

        // An empty language leaves the previously set language in effect.
        if (!TextUtils.isEmpty(schemeInfo.language)) {
            Epay.setLanguage(schemeInfo.language);
        }

        // The init params are built from the scheme's user info, app parameter and platform
        // signature, with bizParamInfo attached. They are installed globally through
        // EpayHelper.initParams before any dispatch.
        EpayInitParams epayInitParams = new EpayInitParams(
                schemeInfo.toUserInfo(),
                schemeInfo.appParam,
                schemeInfo.platformSign);
        epayInitParams.setBizParamInfo(schemeInfo.bizParamInfo);
        EpayHelper.initParams(epayInitParams);

        // Each comparison calls equals on the constant, so a null businessType matches none of
        // them and reaches the fallback chain below. The direct branches return true once their
        // call is made, whatever the call's later outcome.
        if (BUSINESSTYPE_UEPAY.equals(schemeInfo.businessType)) {
            Epay.uePay(context, callBack, orderId, schemeInfo.customServiceUrl);
        } else if (BUSINESSTYPE_PAY.equals(schemeInfo.businessType)) {
            Epay.pay9_1(context, callBack, orderId, null, false, false, false, true, null, "pay.common");
        } else if (BUSINESSTYPE_PASSWORDFREEPAY.equals(schemeInfo.businessType)) {
            Epay.openPasswdFreePayRisk(context, callBack, schemeInfo.amount);
        } else if (BUSINESSTYPE_FACEDETECT.equals(schemeInfo.businessType)) {
            Wallet.verifyFace(context, callBack, schemeInfo.uuid, null);
        } else if (BUSINESSTYPE_USEPASSWDFREEPAY.equals(schemeInfo.businessType)) {
            Epay.passwdFreePay(context, callBack, orderId);
        } else if (BUSINESSTYPE_BINDCARD.equals(schemeInfo.businessType)) {
            // Ignores the scheme's uuid and bankId and passes null for both, with true as the last
            // flag.
            Wallet.addCard(context, callBack, null, null, true);
        } else if (BUSINESSTYPE_WXPAY.equals(schemeInfo.businessType)) {
            Epay.innerWxPay(context, callBack, schemeInfo.orderId);
        } else if (BUSINESSTYPE_UNIONPAY.equals(schemeInfo.businessType)) {
            Epay.innerUnionPay(context, callBack, schemeInfo.orderId);
        } else if (BUSINESSTYPE_INTERNAL.equals(schemeInfo.businessType)) {
            // "internal" needs a non-empty internalBizType. Without it, the error is logged, the
            // failure callback is sent and false is returned before Epay.internalRoute is reached.
            if (TextUtils.isEmpty(schemeInfo.internalBizType)) {
                LogUtil.e("internalBizType is empty, cannot route internal");
                failSchemeCallback(callBack);
                return false;
            }
            Epay.internalRoute(context, callBack, schemeInfo);
        } else {
            // The first method that matches wins, and the order decides which call a type gets.
            // For example, "switchMethodPay" is served by routeToPay with a fresh EpayHelper, not
            // by the switch in handleBusinessTypeInner. Only types that none of these match reach
            // handleBusinessType.
            if (routeToPay(context, callBack, schemeInfo)) {
                return true;
            }
            if (routeToPasswdFreePay(context, callBack, schemeInfo)) {
                return true;
            }
            if (routeToCard(context, callBack, schemeInfo)) {
                return true;
            }
            if (routeToPassword(context, callBack, schemeInfo)) {
                return true;
            }
            if (routeToCBGFunction(context, callBack, schemeInfo)) {
                return true;
            }
            if (routeToOther(context, callBack, schemeInfo)) {
                return true;
            }
            // With result 1 (handled), true is returned. With 0 (unknown type or bad parameters),
            // the callback gets the failure event and false is returned. With -1 (exception),
            // false is returned and the callback receives nothing from this method.
            int result = handleBusinessType(context, callBack, schemeInfo);
            if (result == 0) {
                failSchemeCallback(callBack);
                return false;
            } else if (result == -1) {
                return false;
            }

            return true;
        }
        return true;
    }

    /**
     * Returns true once one of its five types has been dispatched and false otherwise, so route
     * can move on to the next router. Each branch creates a new EpayHelper bound to callBack, so
     * no sdkConfig settings reach these calls.
     */
    public static boolean routeToPay(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_TARGET_CARD_PAY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).cashier_payQuickCard(context, schemeInfo.orderId, schemeInfo.quickPayID);
        } else if (BUSINESSTYPE_BIND_CARD_PAY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).cashier_AddCard(context, schemeInfo.orderId, schemeInfo.bankId);
        } else if (BUSINESSTYPE_EBANK_PAY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).openH5OnLineBankPay(context, schemeInfo.bankId, schemeInfo.orderId);
        } else if (BUSINESSTYPE_CASHIER_BIND_ACCOUNT.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).bindAccountPay(context, schemeInfo.orderId);
        } else if (BUSINESSTYPE_SWITCH_METHOD_PAY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).switchMethodPay(context, schemeInfo.orderId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Covers the password-free open and modify types plus opening auto-renewal. passwdFreePayId
     * serves both the sequence and the quota changes. Returns false for any other type.
     */
    public static boolean routeToPasswdFreePay(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_ONLY_OPEN_PASSWORD_FREE.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).openPasswdFreePay(context);
        } else if (BUSINESSTYPE_OPEN_PASSWORD_FREE_AND_PAY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).passwdFreeOpenAndPay(context, schemeInfo.orderId);
        } else if (BUSINESSTYPE_MODIFY_PASSWORD_FREE_SEQUENCE.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).setPasswdFreePaySequence(context, schemeInfo.passwdFreePayId);
        } else if (BUSINESSTYPE_MODIFY_PASSWORD_FREE_QUOTA.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).setPasswdFreePayLimit(context, schemeInfo.passwdFreePayId);
        } else if (BUSINESSTYPE_OPEN_AUTO_RENEWAL.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).openAutoRenewal(context, schemeInfo.orderId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Matches only targetBankBindCard, which binds a card for the scheme's bankId. Returns false
     * for every other type.
     */
    public static boolean routeToCard(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_TARGET_BANK_BIND_CARD.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).addCardWithBankId(context, schemeInfo.bankId);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Dispatches the three password flows through Wallet with the raw callBack. Returns false for
     * any other type.
     */
    public static boolean routeToPassword(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_MODIFY_PASSWORD.equals(schemeInfo.businessType)) {
            Wallet.modifyPassword(context, callBack);
        } else if (BUSINESSTYPE_SET_PASSWORD.equals(schemeInfo.businessType)) {
            Wallet.setPassword(context, callBack);
        } else if (BUSINESSTYPE_FORGET_PASSWORD.equals(schemeInfo.businessType)) {
            Wallet.forgetPassword(context, callBack);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles changing the mobile number and managing bank cards, each through a new EpayHelper.
     * Returns false otherwise.
     */
    public static boolean routeToCBGFunction(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_MODIFY_MOBILE.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).cbgRePhone(context);
        } else if (BUSINESSTYPE_MANAGE_BANK_CARD.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).manageBankCard(context);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles wallet details, deposit, withdrawal and face verification that takes a certificate
     * number and a real name. The withdraw call here takes no showWithDrawSuccessPage argument,
     * unlike the matching case in handleBusinessTypeInner.
     */
    public static boolean routeToOther(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_EPAY_WALLET.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).manageAccountDetail(context);
        } else if (BUSINESSTYPE_EPAY_CHARGE.equals(schemeInfo.businessType)) {
            new OnlyForApp(callBack).deposit(context);
        } else if (BUSINESSTYPE_EPAY_WITHDRAW.equals(schemeInfo.businessType)) {
            new OnlyForApp(callBack).withdraw(context);
        } else if (BUSINESSTYPE_NOT_IDENTITY_FACE_VERIFY.equals(schemeInfo.businessType)) {
            new EpayHelper(callBack).verifyFace(context, schemeInfo.certNo, schemeInfo.trueName);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Matches wx_pay and union_pay and makes the same Epay calls that route's direct branches make
     * for those two types. Returns false for anything else.
     */
    public static boolean routeToOtherPay(Context context, EpayCallBack callBack, SchemeInfo schemeInfo) {
        if (BUSINESSTYPE_WXPAY.equals(schemeInfo.businessType)) {
            Epay.innerWxPay(context, callBack, schemeInfo.orderId);
        } else if (BUSINESSTYPE_UNIONPAY.equals(schemeInfo.businessType)) {
            Epay.innerUnionPay(context, callBack, schemeInfo.orderId);
        } else {
            return false;
        }
        return true;
    }

}
