package com.netease.epay.sdk.pay;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.DefaultPaySequence;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * The native checkout flow ("pay" route): opens the paying page with the options of the call
 * (preselected card, scan pay, account switching...) and ends the flow with the page's result.
 */
public class PayController extends BaseController {
    public String quickPayId;
    public String bankId;
    public String bankStyleId;
    public String quotaCode;
    public boolean isShowPaymentDetail;
    public boolean isFakeUnion;
    public boolean isCreditPay;
    public boolean supportSwitchAccount;
    public boolean hasSwitchAccount;
    public boolean bindAccount;
    public boolean switchMethodPay;
    public boolean isValidateFreePay;
    public boolean isSecondPayGuide;
    public boolean foceToPayChooser;
    public boolean forceToAddCardPay;
    public boolean supportGateSign;
    public boolean isSupportPay = true;
    public boolean isMerChantEwalletObj;
    public boolean isChantEwalletPay;
    public boolean walletBalanceCombinePay;
    public boolean isPasswdFreeRejected;
    public boolean resetPayChooserOnNextRefresh;
    public boolean selectedOpenPasswordFreeButton;
    public DefaultPaySequence defaultPaySequence;
    private final boolean scanPay;
    private final boolean autoPopCheckoutPage;
    private final String attach;
    private String a;

    @Keep
    public PayController(JSONObject args, ControllerCallback callback) {
        super(args, callback);
        JSONObject json = args == null ? new JSONObject() : args;
        quickPayId = emptyToNull(json.optString("quickPayId"));
        bankId = emptyToNull(json.optString("bankId"));
        bankStyleId = emptyToNull(json.optString("bankStyleId"));
        isShowPaymentDetail = json.optBoolean("isShowPaymentDetail");
        isFakeUnion = json.optBoolean("isFakeUnion");
        isCreditPay = json.optBoolean("isCreditPay");
        supportSwitchAccount = json.optBoolean("supportSwitchAccount");
        bindAccount = json.optBoolean("bindAccount");
        switchMethodPay = json.optBoolean("switchMethodPay");
        isValidateFreePay = json.optBoolean("isValidateFreePay");
        scanPay = json.optBoolean("isScanPay");
        autoPopCheckoutPage = json.optBoolean("autoPopCheckoutPage");
        attach = emptyToNull(json.optString("attach"));
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    @Override
    public void start(Context context) {
        super.start(context);
        PayingActivity.startActivity(context);
    }

    /**
     * The paying page's result ends the flow: to the flow that started it, else to the host.
     */
    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        exit(event);
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }

    public boolean isScanPay() {
        return scanPay;
    }

    public boolean shouldAutoPopCheckoutPage() {
        return autoPopCheckoutPage;
    }

    public String getAttach() {
        return attach;
    }

    public void setSelectedOpenPasswordFreeButton(boolean selected) {
        this.selectedOpenPasswordFreeButton = selected;
    }

    /**
     * The short password entered while adding a card in this flow, reused to pay.
     */
    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * The checkout table (amount, pay method, tips) last shown; null has the next checkout build
     * it anew.
     */
    private static PayTableShowConfig payInfo;

    public static void setPayInfo(PayTableShowConfig info) {
        payInfo = info;
    }

    public void gotoH5(Activity activity, String url) {
        WebViewActivity.launch(activity, url);
    }

    /**
     * Adds the user's choice to open password-free pay to a pay request.
     */
    public static void addPasswordFreePayInfo(JSONObject params) {
        PayController controller = ControllerRouter.getController("pay");
        if (controller != null && params != null) {
            LogicUtil.jsonPut(params, "openPasswdFreePay", controller.selectedOpenPasswordFreeButton);
        }
    }
}
