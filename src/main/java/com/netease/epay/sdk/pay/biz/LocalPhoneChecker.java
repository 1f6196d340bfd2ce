/*
 * Starts a local phone check ("cphone") for a pay method through the controller router, skipping a
 * pay method tag identical to the one checked last. The constructor requests a business id through
 * GetSecretBiz and reads an enable flag from shared preferences. check refuses to run until that
 * id has arrived without failing and the flag is 1. The last tag checked is kept in PayData, so it
 * is shared by every instance.
 */
package com.netease.epay.sdk.pay.biz;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.biz.GetSecretBiz;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONException;
import org.json.JSONObject;

/*
本机号码校验：按支付方式发起 cphone 校验，同一支付方式不重复校验
 */
public class LocalPhoneChecker {

    /**
     * Enable state read from preferences, defaulting to 1 there; any other stored value turns
     * checks off.
     */
    private int checkLocalPhone = 0;
    /**
     * Null until GetSecretBiz answers; then set to the returned secret on success, or to the
     * sentinel on failure.
     */
    private String businessId;
    private JSONObject keyMap;
    private Context context;

    /**
     * Sentinel meaning the business id could not be fetched; check returns early while it is set.
     */
    private static final String BUSINESS_METE_NOT_EXITS = "empty";

    private static String KEY_PAY_METHOD = "payMethod";
    private static String KEY_QUICKPAY_ID = "quickPayId";
    private static String KEY_BUSINESS_ID = "businessId";

    public static final String PAY_METHOD_QUICK_PAY = "quickpay";
    public static final String PAY_METHOD_BALANCE = "balance";
    public static final String PAY_METHOD_BIND_CARD_PAY = "bindCardAndPay";
    public static final String PAY_METHOD_PREPAY_CARD = "precard";

    public LocalPhoneChecker(Context context) {
        // With a null context nothing is set up: businessId stays null and checkLocalPhone stays
        // 0, so every later check returns early.
        if (context == null) {
            return;
        }
        this.context = context;

        if (!BUSINESS_METE_NOT_EXITS.equals(businessId)) {
            // The callbacks assign businessId whenever the request finishes, so a check made
            // before that sees null and returns early.
            new GetSecretBiz().execute("YIDUN", new GetSecretBiz.Callback() {
                @Override
                public void onFail() {
                    businessId = BUSINESS_METE_NOT_EXITS;
                }

                @Override
                public void onSuccess(String o) {
                    businessId = (String) o;
                }
            });
            LogUtil.d("businessId set:" + (businessId != null));
        }
        checkLocalPhone = SharedPreferencesUtil.readInt(context, "epaysdk_local_cphone_enable_state", 1);
    }

    public void check(String payMethod, String quickPayId) {
        DependencyGovernConfig govern = DependencyGovernConfig.query();
        // When this governance switch is open, the check is skipped entirely.
        if (govern.yidunQuickpassProtectedOpen()) {
            return;
        }

        if (businessId == null || BUSINESS_METE_NOT_EXITS.equals(businessId) || checkLocalPhone != 1) {
            LogUtil.d("EP1905_P");
            return;
        }
        if (payMethod == null) {
            ExceptionUtil.uploadSentry("EP1906_P", "本机校验 payMethod is null");
            return;
        }
        // Quick pay tags include the card id. For example, "quickpay" with id "123" becomes
        // "quickpay123", so switching cards triggers a new check; other methods are tagged by name
        // only.
        String payMethodTag = payMethod;
        if(PAY_METHOD_QUICK_PAY.equals(payMethod)){
            payMethodTag = payMethod + quickPayId;
        }
        // A tag equal to the last one sends no request. Only the last tag is remembered, so
        // checking A, then B, then A runs A twice.
        if(TextUtils.equals(PayData.lastCheckPhonePayMethodTag,payMethodTag)){
            return;
        }
        // The tag is recorded before the request is routed, so a repeat call with the same tag is
        // suppressed even if routing fails.
        PayData.lastCheckPhonePayMethodTag = payMethodTag;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PAY_METHOD, payMethod);
            jsonObject.put(KEY_QUICKPAY_ID, quickPayId);
            jsonObject.put(KEY_BUSINESS_ID, businessId);
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP1907");
        }
        // The result callback does nothing with the outcome.
        ControllerRouter.route("cphone", context,
                jsonObject, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                    }
                });
    }
}
