/*
 * Holds the options of one payment request. Callers fill a Builder through chained setters and
 * call build, which copies each builder field into a new PayConfig through the private
 * constructor; the config exposes only getters, so its values are fixed once built. fromScanLink
 * is a second entry point that fills the builder from a scanned link's query string, and
 * toJSONObject hands the finished config to ControllerJsonBuilder to produce the request JSON.
 */
package com.netease.epay.sdk.core;

import android.net.Uri;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.json.JSONObject;

public class PayConfig {

    /**
     * Set only through the builder; null when the caller never supplies it.
     */
    private String clientOrderId;
    private String quickPayID;
    //是否显示支付详情页
    private boolean isShowPaymentDetail;
    private boolean isFakeUnion;
    //是否信用卡支付
    private boolean isCreditPay;
    //是否支持切换账号
    private boolean supportSwitchAccount;
    //自定义透传参数
    private String attach;
    //是否支持小额免密支付
    private int isSupportPasswdFreePay;
    //是否自动调起收银台
    private boolean autoPopCheckoutPage = false;
    //是否切换支付方式
    private boolean switchMethodPay;
    //是否绑定账户
    private boolean bindAccount;
    //是否扫码支付（扫码、扫链）
    private boolean scanPay;
    //适用场景
    private String apiScene;

    /**
     * Private, so a PayConfig can only come from Builder.build or fromScanLink; fields are copied
     * one to one, so a field added to both classes must also be copied here or it silently stays
     * at its default.
     */
    private PayConfig(PayConfig.Builder builder) {
        clientOrderId = builder.clientOrderId;
        quickPayID = builder.quickPayID;
        isShowPaymentDetail = builder.isShowPaymentDetail;
        isFakeUnion = builder.isFakeUnion;
        isCreditPay = builder.isCreditPay;
        supportSwitchAccount = builder.supportSwitchAccount;
        attach = builder.attach;
        isSupportPasswdFreePay = builder.isSupportPasswdFreePay;
        autoPopCheckoutPage = builder.autoPopCheckoutPage;
        switchMethodPay = builder.switchMethodPay;
        bindAccount = builder.bindAccount;
        scanPay = builder.scanPay;
        apiScene = builder.apiScene;
    }

    /**
     * Always returns a config, even for a link that is not a scan-pay link or that fails to parse;
     * then it carries builder defaults (null strings, false flags, 0) plus whatever was set before
     * the failure.
     */
    public static PayConfig fromScanLink(String linkWithQueryParameter) {
        PayConfig.Builder builder = new PayConfig.Builder();
        // Links rejected by LogicUtil.isScanPay skip parsing entirely, so the result has scanPay
        // false and no order id.
        if (LogicUtil.isScanPay(linkWithQueryParameter)) {
            try {
                Uri uri = Uri.parse(linkWithQueryParameter.trim());
                // For a link whose query holds orderId=A1&f=auto this sets clientOrderId to A1; a
                // missing orderId leaves it null.
                builder.clientOrderId(uri.getQueryParameter("orderId"));
                // Every recognised scan link is marked as a scan payment in the pay.qr scene with
                // the payment detail page shown, whatever the other query values are.
                builder.isShowPaymentDetail(true).apiScene("pay.qr").scanPay(true);
                // Only the exact value auto turns auto-pop on; a missing f yields null, for which
                // equals returns false, so it stays false.
                builder.autoPopCheckoutPage("auto".equals(uri.getQueryParameter("f")));
            } catch (Exception e) {
                // Parsing failures are reported with the raw link attached and then swallowed, so
                // the caller still gets the partly filled config built below.
                ExceptionUtil.uploadSentry("FC1007", e.getMessage() + ":" + linkWithQueryParameter);
            }
        }

        return builder.build();
    }

    public static PayConfig.Builder newBuilder() {
        return new PayConfig.Builder();
    }

    public String getApiScene() {
        return apiScene;
    }

    public String getAttach() {
        return attach;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public int getIsSupportPasswdFreePay() {
        return isSupportPasswdFreePay;
    }

    public String getQuickPayID() {
        return quickPayID;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public boolean isCreditPay() {
        return isCreditPay;
    }

    public boolean isFakeUnion() {
        return isFakeUnion;
    }

    public boolean isScanPay() {
        return scanPay;
    }

    public boolean isShowPaymentDetail() {
        return isShowPaymentDetail;
    }

    public boolean isSupportSwitchAccount() {
        return supportSwitchAccount;
    }

    public boolean isSwitchMethodPay() {
        return switchMethodPay;
    }

    public boolean shouldAutoPopCheckoutPage() {
        return autoPopCheckoutPage;
    }

    /**
     * Delegates to ControllerJsonBuilder.getPayJson, passing this config; no JSON is assembled in
     * this class.
     */
    public JSONObject toJSONObject() {
        return ControllerJsonBuilder.getPayJson(this);
    }

    /**
     * Each build call produces a new PayConfig from the builder's current values, so one builder
     * can yield several configs that differ only in what was changed between calls.
     */
    public static class Builder {
        private String clientOrderId;
        private String quickPayID;
        private boolean isShowPaymentDetail;
        private boolean isFakeUnion;
        private boolean isCreditPay;
        private boolean supportSwitchAccount;
        private String attach;
        private int isSupportPasswdFreePay;
        private boolean autoPopCheckoutPage = false;
        private boolean switchMethodPay;
        private boolean bindAccount;
        private boolean scanPay;
        private String apiScene;

        public PayConfig.Builder apiScene(String apiScene) {
            this.apiScene = apiScene;
            return this;
        }

        public PayConfig.Builder attach(String attach) {
            this.attach = attach;
            return this;
        }

        public PayConfig.Builder autoPopCheckoutPage(boolean autoPopCheckoutPage) {
            this.autoPopCheckoutPage = autoPopCheckoutPage;
            return this;
        }

        public PayConfig.Builder bindAccount(boolean bindAccount) {
            this.bindAccount = bindAccount;
            return this;
        }

        public PayConfig build() {
            return new PayConfig(this);
        }

        public PayConfig.Builder clientOrderId(String clientOrderId) {
            this.clientOrderId = clientOrderId;
            return this;
        }

        public PayConfig.Builder isCreditPay(boolean isCreditPay) {
            this.isCreditPay = isCreditPay;
            return this;
        }

        public PayConfig.Builder isFakeUnion(boolean isFakeUnion) {
            this.isFakeUnion = isFakeUnion;
            return this;
        }

        public PayConfig.Builder isShowPaymentDetail(boolean isShowPaymentDetail) {
            this.isShowPaymentDetail = isShowPaymentDetail;
            return this;
        }

        /**
         * Takes an int rather than a boolean; the value is passed through unchanged and is 0 when
         * never set.
         */
        public PayConfig.Builder isSupportPasswdFreePay(int isSupportPasswdFreePay) {
            this.isSupportPasswdFreePay = isSupportPasswdFreePay;
            return this;
        }

        public PayConfig.Builder quickPayID(String quickPayID) {
            this.quickPayID = quickPayID;
            return this;
        }

        public PayConfig.Builder scanPay(boolean scanPay) {
            this.scanPay = scanPay;
            return this;
        }

        public PayConfig.Builder supportSwitchAccount(boolean supportSwitchAccount) {
            this.supportSwitchAccount = supportSwitchAccount;
            return this;
        }

        public PayConfig.Builder switchMethodPay(boolean switchMethodPay) {
            this.switchMethodPay = switchMethodPay;
            return this;
        }
    }
}
