/*
 * Builds the JSONObject argument handed to each SDK route, one static builder per flow and its
 * variants. Every builder ends up in the private json helper, which fills an object from an
 * alternating key and value list through LogicUtil.jsonPut. Some overloads call a shorter one and
 * then add keys. Nothing is cached, so each call returns a new object. The keys written here must
 * match the ones the receiving controller reads, including spellings such as UUID and
 * customDataBus.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.core.PayConfig;

import org.json.JSONObject;

/**
 * The argument objects of the SDK's routes: each builder gives the keys its controller (or the
 * H5C URL mapper standing in for it) reads.
 */
public class ControllerJsonBuilder {

    /**
     * Reads its arguments in pairs: each even position is a key, followed by its value. An
     * odd-length list drops the last key, so json("a", 1, "b") gives {"a":1}. A key that is not a
     * String fails the cast with ClassCastException. Values pass straight to LogicUtil.jsonPut, so
     * booleans and ints go in as such.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            LogicUtil.jsonPut(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    /**
     * The device registration every flow starts with: postEvent runs it on the transparent
     * registration page, which posts its result as an event.
     */
    public static JSONObject getRegisterJson(boolean postEvent, boolean tempParam) {
        // postEvent is stored under the key isNeedUI.
        return json("isNeedUI", postEvent, "tempParam", tempParam);
    }

    // ---- pay ----

    public static JSONObject getPayJson(String orderId) {
        return json("orderId", orderId);
    }

    public static JSONObject getPayJson(String quickPayId, boolean isShowPaymentDetail, boolean fakeUnion, boolean isCreditPay,
                                        boolean supportSwitchAccount, String attach, int isSupportPasswdFreePay) {
        // Same as the full builder, with bankId left null.
        return getPayJson(quickPayId, isShowPaymentDetail, fakeUnion, isCreditPay, supportSwitchAccount, attach, isSupportPasswdFreePay, null);
    }

    public static JSONObject getPayJson(String quickPayId, boolean isShowPaymentDetail, boolean fakeUnion, boolean isCreditPay,
                                        boolean supportSwitchAccount, String attach, int isSupportPasswdFreePay, String bankId) {
        return json("quickPayId", quickPayId, "isShowPaymentDetail", isShowPaymentDetail, "isFakeUnion", fakeUnion,
                "isCreditPay", isCreditPay, "supportSwitchAccount", supportSwitchAccount, "attach", attach,
                "isSupportPasswdFreePay", isSupportPasswdFreePay, "bankId", bankId);
    }

    public static JSONObject getPayJson(PayConfig config) {
        // Starts from the seven-argument builder, then adds the order id and the scan,
        // method-switch and bind-account flags that only PayConfig carries.
        JSONObject json = getPayJson(config.getQuickPayID(), config.isShowPaymentDetail(), config.isFakeUnion(), config.isCreditPay(),
                config.isSupportSwitchAccount(), config.getAttach(), config.getIsSupportPasswdFreePay());
        LogicUtil.jsonPut(json, "orderId", config.getClientOrderId());
        LogicUtil.jsonPut(json, "isScanPay", config.isScanPay());
        LogicUtil.jsonPut(json, "switchMethodPay", config.isSwitchMethodPay());
        LogicUtil.jsonPut(json, "bindAccount", config.isBindAccount());
        // A missing api scene defaults to pay.common; getDcepPayJson fixes pay.dcep instead.
        LogicUtil.jsonPut(json, "h5cScene", config.getApiScene() == null ? "pay.common" : config.getApiScene());
        return json;
    }

    public static JSONObject getDcepPayJson(String orderId) {
        return json("orderId", orderId, "h5cScene", "pay.dcep");
    }

    public static JSONObject getPasswdFreePayJson(String orderId) {
        // isFromPasswdFreePay is always true here and in the risk builder below, marking both as
        // entered from password-free pay.
        return json("orderId", orderId, "isFromPasswdFreePay", true);
    }

    public static JSONObject getPasswdFreePayRiskJson(String amount) {
        return json("amount", amount, "isFromPasswdFreePay", true);
    }

    public static JSONObject getSetPasswdFreePaySequenceJson(String passwdFreePayId) {
        return json("passwdFreePayId", passwdFreePayId);
    }

    public static JSONObject getOpenAutoRenewalJson(String orderId) {
        // openAutoRenewalSilent is fixed to false.
        return json("orderId", orderId, "openAutoRenewalSilent", false);
    }

    /**
     * Mirrors the password-free sequence builder, with autoRenewalId as the only key.
     */
    public static JSONObject getSetAutoRenewalPaySequenceJson(String autoRenewalId) {
        return json("autoRenewalId", autoRenewalId);
    }

    public static JSONObject getH5OnLineBankJson(String h5BankUrl, String bankId) {
        return json("h5BankUrl", h5BankUrl, "bankId", bankId);
    }

    public static JSONObject getOtherPayJson(String type, String payToken) {
        return json("type", type, "payToken", payToken);
    }

    /**
     * Replaces payToken with an inner flag set to true.
     */
    public static JSONObject getOtherPayInnerJson(String type) {
        return json("type", type, "inner", true);
    }

    public static JSONObject getOpenH5Json(String url) {
        return json("url", url);
    }

    // ---- cards ----

    public static JSONObject getCardJson(boolean needSetShortPwd, int type, String bankId) {
        return json("needSetShortPwd", needSetShortPwd, "type", type, "bankId", bankId);
    }

    public static JSONObject getAddCardCtrlJson(boolean needSetShortPwd, String uuid, String bankId) {
        // The id goes under the upper-case key UUID, unlike the lower-case uuid used by the
        // verification builders.
        return json("needSetShortPwd", needSetShortPwd, "UUID", uuid, "bankId", bankId);
    }

    public static JSONObject getAddCardCtrlJson(boolean needSetShortPwd, String bindScene, String bankId, String hint, String warning) {
        // Reuses the three-argument builder with a null UUID, then adds the bind scene and the two
        // texts.
        JSONObject json = getAddCardCtrlJson(needSetShortPwd, null, bankId);
        LogicUtil.jsonPut(json, "bindScene", bindScene);
        LogicUtil.jsonPut(json, "hint", hint);
        LogicUtil.jsonPut(json, "warning", warning);
        return json;
    }

    public static JSONObject getReSignCardJson(Card card) {
        // A null card still yields reSignCard true, with bankId and quickPayId null.
        return json("reSignCard", true, "bankId", card == null ? null : card.bankId,
                "quickPayId", card == null ? null : card.getBankQuickPayId());
    }

    public static JSONObject getBankScanJson(String name) {
        // onlyScan is fixed to false.
        return json("name", name, "onlyScan", false);
    }

    public static JSONObject getDepositWithdrawJson(boolean showWithDrawSuccessPage) {
        return json("showWithDrawSuccessPage", showWithDrawSuccessPage);
    }

    public static JSONObject getDepositWithdrawJson(boolean showWithDrawSuccessPage, String withdrawOrderId) {
        return json("showWithDrawSuccessPage", showWithDrawSuccessPage, "withdrawOrderId", withdrawOrderId);
    }

    /**
     * The three deposit-withdraw overloads share showWithDrawSuccessPage and differ in one extra
     * key: none, withdrawOrderId or cbgBalanceInfo.
     */
    public static JSONObject getDepositWithdrawJson(boolean showWithDrawSuccessPage, Object cbgBalanceInfo) {
        return json("showWithDrawSuccessPage", showWithDrawSuccessPage, "cbgBalanceInfo", cbgBalanceInfo);
    }

    // ---- verification ----

    public static JSONObject getFaceJson(String scene, String uuid) {
        return json("scene", scene, "uuid", uuid);
    }

    public static JSONObject getFaceJson(String scene, String uuid, String quickPayId) {
        return json("scene", scene, "uuid", uuid, "quickPayId", quickPayId);
    }

    /**
     * Widest face variant; the shorter overloads give the same keys minus faceType, or minus both
     * quickPayId and faceType.
     */
    public static JSONObject getFaceJson(String scene, String uuid, String quickPayId, String faceType) {
        return json("scene", scene, "uuid", uuid, "quickPayId", quickPayId, "faceType", faceType);
    }

    public static JSONObject getVerifyFaceJson(String certNo, String trueName) {
        // The scene is fixed to verify_noAudit, and the identity comes in as certNo and trueName.
        return json("scene", "verify_noAudit", "certNo", certNo, "trueName", trueName);
    }

    public static JSONObject getFingerJson(int type, boolean isCanSet, String uuid) {
        return json("type", type, "isCanSet", isCanSet, "uuid", uuid);
    }

    public static JSONObject getFingerOpenDirectly(String openScene) {
        // Unlike getFingerJson, type is fixed to 1 and isCanSet to true, with no uuid, and
        // openScene is passed on.
        return json("type", 1, "isCanSet", true, "openScene", openScene);
    }

    public static JSONObject getRiskJson(JSONObject interceptedParams, NewBaseResponse response, CustomerDataBus bus) {
        JSONObject json = json("interceptedParams", interceptedParams, "response", response);
        // customDataBus is added only for a non-null bus; getRsaJson does the same.
        if (bus != null) LogicUtil.jsonPut(json, "customDataBus", bus);
        return json;
    }

    public static JSONObject getRsaJson(int businessType, String challengeType, String payMethod, CustomerDataBus bus) {
        JSONObject json = json("businessType", businessType, "challengeType", challengeType, "payMethod", payMethod);
        if (bus != null) LogicUtil.jsonPut(json, "customDataBus", bus);
        return json;
    }

    public static JSONObject getCloseRiskJson(int type) {
        return json("type", type);
    }

    public static JSONObject getVerifyPwdJson(int type, int bizType, String uuid) {
        return json("type", type, "bizType", bizType, "uuid", uuid);
    }

    /**
     * Adds capacityType to the type, bizType and uuid of the shorter overload.
     */
    public static JSONObject getVerifyPwdJson(int type, int bizType, String uuid, String capacityType) {
        return json("type", type, "bizType", bizType, "uuid", uuid, "capacityType", capacityType);
    }

    public static JSONObject getUrsVerifyPwdJson(String accountId, String pwd) {
        return json("accountId", accountId, "pwd", pwd);
    }

    public static JSONObject getIdLast4Json(String token) {
        return json("token", token);
    }

    public static JSONObject getVerify4AppJson(String bizCode, String chainId) {
        return json("bizCode", bizCode, "chainId", chainId);
    }

    public static JSONObject getSMSJson(String uuid, String title) {
        return json("uuid", uuid, "title", title);
    }

    public static JSONObject getSMSJson(String bankCardNo, String bizId, boolean showForgetPwd, String showChange) {
        // showChange is a String here, while showForgetPwd is a boolean.
        return json("bankCardNo", bankCardNo, "bizId", bizId, "showForgetPwd", showForgetPwd, "showChange", showChange);
    }

    public static JSONObject getQuickJson(String bankCardNo, String bizId, boolean showForgetPwd, String businessDesc, String capacityToken) {
        // Same keys as the SMS variant above, but with businessDesc and capacityToken in place of
        // showChange.
        return json("bankCardNo", bankCardNo, "bizId", bizId, "showForgetPwd", showForgetPwd, "businessDesc", businessDesc, "capacityToken", capacityToken);
    }

    // ---- passwords ----

    public static JSONObject getResetPwdJson(boolean fromPay, int type) {
        return json("fromPay", fromPay, "type", type);
    }

    public static JSONObject getSetPwdJson(boolean isNeedSetPwd, boolean fromPay) {
        return json("isNeedSetPwd", isNeedSetPwd, "fromPay", fromPay);
    }

    public static JSONObject getSetPwdJson(boolean isNeedSetPwd, boolean fromPay, String uuid, int type) {
        // Adds uuid and type to the two flags of the shorter overload.
        return json("isNeedSetPwd", isNeedSetPwd, "fromPay", fromPay, "uuid", uuid, "type", type);
    }
}
