package com.netease.epay.sdk.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.AppConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.simpleimpl.EpayPermissionCallBack;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

/**
 * The SDK's public API. The static init methods store who pays and for which order (they must run
 * before any flow); each flow method of an instance starts a flow whose result goes to the
 * instance's callback. Flows are dispatched through Epay.
 */
@Keep
public class EpayHelper {
    private final EpayCallBack callBack;
    // The balance is left out of this instance's checkout.
    private boolean hideBalance;
    private boolean supportSwitchAccount = true;

    public EpayHelper(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    // ---- set-up ----

    public static void initParams(EpayInitParams params) {
        if (params == null) {
            return;
        }
        Epay.initUserCredentials(params.userCredentials);
        Epay.initPlatformsAndSign(params.appParam, params.platformSign);
        if (params.bizParamInfo != null) {
            Epay.initBizParamInfo(params.bizParamInfo);
        }
    }

    public static void initUserCredentials(UserCredentials userCredentials) {
        Epay.initUserCredentials(userCredentials);
    }

    public static void initUserByToken(String uid, String token, String deviceId) {
        Epay.initUserByToken(uid, token, deviceId);
    }

    public static void initUserByCookie(String cookieType, String cookie) {
        Epay.initUserByCookie(cookieType, cookie);
    }

    public static void initSession(String orderPlatformId, String timeStamp) {
        Epay.initSession(orderPlatformId, timeStamp);
    }

    public static void initPlatform(String platformSign, String platformSignExpireTime, String appPlatformId) {
        Epay.initPlatform(platformSign, platformSignExpireTime, appPlatformId);
    }

    public static void initBizParamInfo(String bizParamInfo) {
        Epay.initBizParamInfo(bizParamInfo);
    }

    public static void initAppConfig(AppConfig appConfig) {
        BaseData.appConfig = appConfig;
    }

    /**
     * The user's location, sent with the SDK's risk data; country, province and city may be null.
     */
    public static void initLocation(double lon, double lat, String country, String province, String city) {
        BaseData.lon1 = lon;
        BaseData.lat1 = lat;
    }

    public static void setAppChannel(Context context, String appChannel) {
        Epay.initAppChannel(appChannel);
    }

    public static void setLocalPhoneEnable(Context context, boolean enable) {
        SharedPreferencesUtil.saveBoolean(context, "epaysdk_local_phone_enable", enable);
    }

    public static void setScreenshotFeedBack(Context context, boolean enable) {
        SharedPreferencesUtil.saveBoolean(context, "epaysdk_screenshot_feedback", enable);
    }

    public static void configAccountDetailNeedRedPaper(Context context, boolean need) {
        SharedPreferencesUtil.saveBoolean(context, "epaysdk_account_detail_need_red_paper", need);
    }

    public static void configureDarkMode(LightDarkSupport.Mode mode) {
        LightDarkSupport.mode = mode;
    }

    public static void configureButtonNormalTitleColor(String light, String dark) {
        LightDarkSupport.setLightColorByKey(LightDarkSupport.EPAYSDK_BUTTON_TITLE, light);
        LightDarkSupport.setDarkColorByKey(LightDarkSupport.EPAYSDK_BUTTON_TITLE, dark);
    }

    public static void configureButtonNormalBackgroundColor(String light, String dark) {
        LightDarkSupport.setLightColorByKey(LightDarkSupport.EPAYSDK_BUTTON_BG, light);
        LightDarkSupport.setDarkColorByKey(LightDarkSupport.EPAYSDK_BUTTON_BG, dark);
    }

    public static void observeRequestPermissions(boolean openReqPermission, EpayPermissionCallBack callBack) {
        BaseData.observeRequestPermissions(openReqPermission, callBack);
    }

    /**
     * Loads the H5 checkout's resources ahead of the first pay call.
     */
    public static void h5cPreload(Activity activity) {
        if (activity != null) {
            ControllerRouter.newH5cWebTurbo(activity, BaseData.h5cWebTurboConfig);
        }
    }

    /**
     * The universal (H5) pay of an order; the result goes to the callback.
     */
    public static void uePay(Context context, String orderId, String customServiceUrl, EpayCallBack callBack) {
        Epay.uePay(context, callBack, orderId, customServiceUrl);
    }

    // ---- options of this instance's flows ----

    public EpayHelper hideBalance(boolean hide) {
        this.hideBalance = hide;
        return this;
    }

    public EpayHelper supportSwitchAccount(boolean support) {
        this.supportSwitchAccount = support;
        return this;
    }

    // ---- pay ----

    public void pay(Context context, String orderId) {
        Epay.pay9_1(context, callBack, orderId, null, false, false, false, supportSwitchAccount, null, "pay.common");
    }

    /**
     * Pays with one bound card (its quickPayId) preselected.
     */
    public void cashier_payQuickCard(Context context, String orderId, String quickPayId) {
        Epay.pay9_1(context, callBack, orderId, quickPayId, false, false, false, supportSwitchAccount, null, "pay.common");
    }

    public void cashier_AddCard(Context context, String orderId, String bankId) {
        Epay.cashier_AddCard(context, callBack, orderId, false, false, 0, bankId);
    }

    public void fakeUnionPay(Context context, String orderId) {
        Epay.pay9_1(context, callBack, orderId, null, false, true, false, supportSwitchAccount, null, "pay.fakeUnion");
    }

    public void instalPay(Context context, String orderId) {
        Epay.pay9_1(context, callBack, orderId, null, false, false, true, supportSwitchAccount, null, "pay.instal");
    }

    public void ecardPay(Context context, String orderId) {
        Epay.pay9_1(context, callBack, orderId, null, false, false, false, supportSwitchAccount, null, "pay.ecard");
    }

    public void abroadPay(Context context, String orderId) {
        Epay.abroadPay(context, orderId, callBack);
    }

    public void bindAccountPay(Context context, String clientOrderId) {
        Epay.bindAccountPay(context, callBack, clientOrderId);
    }

    public void switchMethodPay(Context context, String clientOrderId) {
        Epay.switchMethodPay(context, callBack, clientOrderId);
    }

    public void dcepPay(Context context, String orderId) {
        Epay.dcepPay(context, callBack, orderId);
    }

    public void preAuthPay(Context context, String orderId) {
        Epay.preAuthPay(context, orderId, callBack);
    }

    public void scanPay(Context context, String toPayUrl) {
        Epay.scanPay(context, callBack, toPayUrl);
    }

    public void openH5OnLineBankPay(Context context, String bankId, String orderId) {
        Epay.openH5OnLineBankPay(context, callBack, bankId, orderId);
    }

    public void passwdFreeOpenAndPay(Context context, String orderId) {
        Epay.passwdFreeOpenAndPay(context, callBack, orderId, false);
    }

    public void passwdFreeOpenAndPayWithoutUI(Context context, String orderId) {
        Epay.passwdFreeOpenAndPay(context, callBack, orderId, true);
    }

    public void openPasswdFreePay(Context context) {
        Epay.openPasswdFreePay(context, callBack, false);
    }

    public void openPasswdFreePayWithoutUI(Context context) {
        Epay.openPasswdFreePay(context, callBack, true);
    }

    public void setPasswdFreePayLimit(Context context, String passwdFreePayId) {
        Epay.setPasswdFreePayLimit(context, callBack, passwdFreePayId);
    }

    public void setPasswdFreePaySequence(Context context, String passwdFreePayId) {
        Epay.setPasswdFreePaySequence(context, callBack, passwdFreePayId);
    }

    public void openAutoRenewal(Context context, String orderId) {
        Epay.openAutoRenewal(context, callBack, orderId);
    }

    public void setAutoRenewalPaySequence(Context context, String autoRenewalId) {
        Epay.setAutoRenewalPaySequence(context, callBack, autoRenewalId);
    }

    // ---- cards, wallet, account ----

    /**
     * Adds a card outside a payment. needSetShortPwd asks for a short password when the account
     * has none; bankId preselects a bank (empty for the bank list).
     */
    public void addCard(Context context, boolean needSetShortPwd, String bankId) {
        int ret = Epay.checkClientArgus(context);
        Epay.prepareLoading(context, callBack, ret, BizType.BIZ_ADD_CARD, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = ControllerJsonBuilder.getAddCardCtrlJson(needSetShortPwd, null, bankId);
                ControllerRouter.route("card", result.activity, json, null);
            }
        }, true);
    }

    public void addCardWithBankId(Context context, String bankId) {
        addCard(context, false, bankId);
    }

    public void manageBankCard(Context context) {
        openWallet(context, 2);
    }

    public void manageAccountDetail(Context context) {
        openWallet(context, 0);
    }

    public void manageCBGAccountDetail(Context context) {
        openWallet(context, 1);
    }

    private void openWallet(Context context, int channel) {
        int ret = Epay.checkClientArgus(context);
        Epay.prepareLoading(context, callBack, ret, BizType.BIZ_WALLET, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "channel", channel);
                ControllerRouter.route("wallet", result.activity, json, null);
            }
        }, true);
    }

    public void cbgRePhone(Context context) {
        int ret = Epay.checkClientArgus(context);
        Epay.prepareLoading(context, callBack, ret, BizType.BIZ_MODIFY_PHONE, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("modifyPhone", result.activity, null, null);
            }
        }, true);
    }

    public void cbgCombinedVerifySms(Context context, String uuid) {
        int ret = Epay.checkClientArgus(context);
        Epay.prepareLoading(context, callBack, ret, BizType.BIZ_VERIFY_SMS, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("verifySms", result.activity, ControllerJsonBuilder.getSMSJson(uuid, null), null);
            }
        }, true);
    }

    public void verifyFace(Context context, String certNo, String trueName) {
        Epay.verifyFace(context, callBack, certNo, trueName);
    }

    public void openUpAccount(Context context) {
        Epay.openUpAccount(context, callBack);
    }

    public void musicRealNameAuth(Context context, String dataEventInfo) {
        BaseData.dataEventInfo = dataEventInfo;
        Epay.musicRealNameAuth(context, callBack);
    }

    // ---- H5 ----

    public void openH5(Context context, String url) {
        Epay.openH5(context, callBack, url);
    }

    public void execute(Context context, String apiScene, JSONObject params) {
        Epay.execute(context, callBack, apiScene, params);
    }

    public void invokeSdk(Context context, String invokeSdkUrl) {
        Epay.invokeSdk(context, callBack, invokeSdkUrl);
    }
}
