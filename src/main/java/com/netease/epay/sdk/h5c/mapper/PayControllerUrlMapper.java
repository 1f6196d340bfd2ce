/*
 * Prepares payment requests for the H5C flow. convert clones the request, drops the bulky payment
 * JSON fields, and adds "pay_"-prefixed copies of recognised flags together with the current order
 * id, nesting the result under "callingParam". getH5cUrl serves only whitelisted payment scenes
 * from the local route map and appends display and merchant-wallet flags. The before-action, a
 * PayPreAction, is skipped when no "h5c" controller is registered.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.h5c.H5CController;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayControllerUrlMapper extends ControllerUrlMapping {

    /**
     * Whitelist of scenes getH5cUrl will resolve. Any other h5cScene yields null even if the route
     * map has an entry for it.
     */
    private static final List<String> SUPPORT_PAY_SCENE = ObjectListFactory.createList("card.pay", "pay.instal", "pay.common", "pay.qr", "pay.card", "pay.method.switch", "pay.account.bind");

    public PayControllerUrlMapper(String s) {
        super(s);
        action = new PayPreAction(this);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        // Working on a clone means the removals below leave the caller's payMethodJson and
        // payAmountJson intact at the top level.
        JSONObject newParams = LogicUtil.cloneJsonObject(jsonParams);
        if (newParams.has("payMethodJson")) {
            newParams.remove("payMethodJson");
        }
        if (newParams.has("payAmountJson")) {
            newParams.remove("payAmountJson");
        }
        // The order id is always taken from the current bus, whatever the request contains.
        LogicUtil.jsonPut(newParams, "pay_orderId", BaseData.getBus().orderId);
        // Each prefixed copy is added only when its source key is present, so absent flags stay
        // absent instead of becoming false.
        if (newParams.has("quickPayId")) {
            LogicUtil.jsonPut(newParams, "pay_quickPayId", newParams.optString("quickPayId"));
        }
        if (newParams.has("isShowPaymentDetail")) {
            // This flag is forwarded as a string, while the other flags below are read as
            // booleans.
            LogicUtil.jsonPut(newParams, "pay_showPaymentDetail", newParams.optString("isShowPaymentDetail"));
        }
        if (newParams.has("isFakeUnion")) {
            LogicUtil.jsonPut(newParams, "pay_isFakeUnion", newParams.optBoolean("isFakeUnion"));
        }

        if (newParams.has("isCreditPay")) {
            LogicUtil.jsonPut(newParams, "pay_isCreditPay", newParams.optBoolean("isCreditPay"));
        }

        if (newParams.has("bankStyleId")) {
            LogicUtil.jsonPut(newParams, "pay_bankStyleId", newParams.optString("bankStyleId"));
        }

        if (newParams.has("supportSwitchAccount")) {
            // Because of the has check, the true default applies only when the value is present
            // but not a boolean, such as "abc".
            LogicUtil.jsonPut(newParams, "pay_supportSwitchAccount", newParams.optBoolean("supportSwitchAccount", true));
        }

        if (newParams.has("switchMethodPay")) {
            LogicUtil.jsonPut(newParams, "pay_switchMethodPay", newParams.optBoolean("switchMethodPay"));
        }

        if (newParams.has("bindAccount")) {
            LogicUtil.jsonPut(newParams, "pay_bindAccount", newParams.optBoolean("bindAccount"));
        }

        if (newParams.has("openAutoRenewalSilent")) {
            LogicUtil.jsonPut(newParams, "pay_openAutoRenewalSilent", newParams.optBoolean("openAutoRenewalSilent"));
        }

        if (newParams.has("isValidateFreePay")) {
            LogicUtil.jsonPut(newParams, "pay_isValidateFreePay", newParams.optBoolean("isValidateFreePay"));
        }

        if (newParams.has("isScanPay")) {
            LogicUtil.jsonPut(newParams, "pay_isScanPay", newParams.optBoolean("isScanPay"));
        }

        if (newParams.has("isFromPasswdFreePay")) {
            LogicUtil.jsonPut(newParams, "pay_isFromPasswdFreePay", newParams.optBoolean("isFromPasswdFreePay"));
        }

        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {
        // 根据h5cScene从本地路由取地址，并拼上展示参数
        String key = callingParams.optString("h5cScene", "");
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!SUPPORT_PAY_SCENE.contains(key)) {
            return null;
        }

        Map<String, String> routeMap = getLocalRouteMapping();
        // An empty route map is treated like a missing one.
        if (routeMap == null || routeMap.isEmpty()) {
            return null;
        }

        String baseUrl = routeMap.get(key);
        if (!TextUtils.isEmpty(baseUrl)) {

            // Example: scene "pay.qr" with isShowPaymentDetail true gives showOrderDetail=Y. The
            // flag being absent or false gives N.
            String showOrderDetail = LogicUtil.addUrlParam(baseUrl, "showOrderDetail", callingParams.has("isShowPaymentDetail") ? (callingParams.optBoolean("isShowPaymentDetail") ? "Y" : "N") : "N");

            // 商户钱包支付策略
            return LogicUtil.addUrlParam(showOrderDetail, "merchantWalletPayStrategy", !BaseData.getBus().isMerChantEwallet() ? "N" : "Y");
        }

        // Reached only when the scene has no URL, so this returns null or an empty string.
        return baseUrl;
    }

    @Override
    public boolean hasBeforeAction() {
        // 没有h5c控制器时不执行前置动作
        H5CController h5cController = (H5CController) ControllerRouter.getController("h5c");
        if (h5cController == null) {
            return false;
        }
        return super.hasBeforeAction();
    }

}
