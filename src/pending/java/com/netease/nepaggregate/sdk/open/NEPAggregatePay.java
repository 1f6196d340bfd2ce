/*
 * Entry point for starting payments. Each pay method registers this instance with SdkManager
 * through prepare, stores the caller's callback and builds a PayPolicy for its channel: Alipay
 * from a direct class reference, the others by class name through reflection. The policy is
 * started with SdkManager's shared resultCallback, not the caller's, and dispatchResult is what
 * passes a result to the stored callback. If building or starting a policy throws, reportError
 * sends an ERROR_FAIL result through that same shared callback.
 */
package com.netease.nepaggregate.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.nepaggregate.sdk.EPayDataWrapFactory;
import com.netease.nepaggregate.sdk.alipay.AliPayPolicy;

import manager.SdkManager;
import session.SessionInfo;
import policy.PayPolicy;

public class NEPAggregatePay {
    /**
     * These card options are consumed only by ePay, which resets them after each call.
     */
    private boolean addCardMode = false;
    private String epayCardNo = null;
    private Activity activity;
    public PayPolicy policy;
    private NEPAggregatePayCallback callback;

    @Keep
    public NEPAggregatePay(Activity activity) {
        this.activity = activity;
    }

    public SessionInfo getSessionInfo() {
        return null;
    }

    /**
     * The log reads "NEPAggregatePay Error:" followed by the exception message, or a fixed text
     * when the exception is null.
     */
    private void reportError(Exception e, NEPAggregatePayResult.Channel channel) {
        NEPAggregatePayResult reuslt = NEPAggregatePayResult.forCode(NEPAggregatePayResult.PayCode.ERROR_FAIL, channel);
        StringBuilder errLog = new StringBuilder();
        errLog.append("NEPAggregatePay Error:");
        if (e != null) {
            errLog.append(e.getMessage());
        } else {
            errLog.append("callExit exception is null");
        }
        SdkManager.getInstance().resultCallback.onResult(reuslt.setErrorLog(errLog.toString()));
    }

    @Keep
    public void aliPay(String orderInfo, NEPAggregatePayCallback nepAggregatePayCallback) {
        SdkManager.getInstance().prepare(this);
        callback = nepAggregatePayCallback;
        try {
            policy = AliPayPolicy.class.getConstructor().newInstance();
            policy.startPay(activity, orderInfo, SdkManager.getInstance().resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e, NEPAggregatePayResult.Channel.CHANNEL_ALIPAY);
        }
    }

    @Keep
    public void androidPay(String orderInfo, String unionConfigGlobal, NEPAggregatePayCallback nepAggregatePayCallback) {
        SdkManager.getInstance().prepare(this);
        callback = nepAggregatePayCallback;
        try {
            // UPPayPolicy is looked up by name, so if that class is absent, Class.forName throws
            // and the failure is reported through reportError.
            policy = (PayPolicy) Class.forName("com.netease.nepaggregate.sdk.unionpay.UPPayPolicy").getConstructor(String.class).newInstance(unionConfigGlobal);
            policy.startPay(activity, orderInfo, SdkManager.getInstance().resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            NEPAggregatePayResult.Channel channel = NEPAggregatePayResult.Channel.CHANNEL_ANDROIDPAY;
            // A null or empty config reports CHANNEL_UNION, otherwise CHANNEL_ANDROIDPAY. unionPay
            // passes "", so its failures report CHANNEL_UNION.
            if (TextUtils.isEmpty(unionConfigGlobal)) {
                channel = NEPAggregatePayResult.Channel.CHANNEL_UNION;
            }
            reportError(e, channel);
        }
    }

    /**
     * Null results are dropped. Exceptions thrown by the callback are caught and printed,
     * including the one raised when no pay method has stored a callback yet.
     */
    public void dispatchResult(NEPAggregatePayResult result) {
        if (result != null) {
            try {
                callback.onResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns this so the option can be chained before ePay.
     */
    @Keep
    public NEPAggregatePay selectEpayAddCardMode() {
        addCardMode = true;
        return this;
    }

    @Keep
    public NEPAggregatePay selectEpayCard(String cardNo) {
        epayCardNo = cardNo;
        return this;
    }

    @Keep
    public void ePay(String orderInfo, NEPAggregatePayCallback nepAggregatePayCallback, String unionConfigGlobal) {
        SdkManager.getInstance().prepare(this);
        callback = nepAggregatePayCallback;
        try {
            policy = (PayPolicy) Class.forName("com.netease.nepaggregate.sdk.epay.EpayPolicy").getConstructor(String.class).newInstance(unionConfigGlobal);
            // The order info is wrapped with the card options before the policy starts. An
            // exception from wrap is reported as a CHANNEL_EPAY failure.
            orderInfo = EPayDataWrapFactory.wrap(orderInfo, addCardMode, epayCardNo);
            policy.startPay(activity, orderInfo, SdkManager.getInstance().resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e, NEPAggregatePayResult.Channel.CHANNEL_EPAY);
        } finally {
            addCardMode = false;
            epayCardNo = null;
        }
    }

    @Keep
    public void unionPay(String orderInfo, NEPAggregatePayCallback nepAggregatePayCallback) {
        androidPay(orderInfo, "", nepAggregatePayCallback);
    }

    @Deprecated
    @Keep
    public void queryAndroidPayInfo(QuerySEPayInfoCallback querySEPayInfoCallback) {
        // Calls a static query method looked up by reflection. On any exception, a non-null
        // callback receives onError with fixed placeholder strings.
        Exception ex = null;
        try {
            Class.forName("com.netease.nepaggregate.sdk.unionpay.SEPayInfoQuery")
                .getMethod("query", Context.class, QuerySEPayInfoCallback.class)
                .invoke(null, activity, querySEPayInfoCallback);
        } catch (Exception e) {
            ex = e;
            e.printStackTrace();
        }
        if (ex != null) {
            if (querySEPayInfoCallback != null) {
                querySEPayInfoCallback.onError(null, null, "errorCode", "NEPAggregatePay Error:");
            }
        }
    }

	@Keep
    public void wxPay(String orderInfo, NEPAggregatePayCallback nepAggregatePayCallback) {
        SdkManager.getInstance().prepare(this);
        callback = nepAggregatePayCallback;
        try {
            // WePayPolicy is built with its no-argument constructor, unlike the union and epay
            // policies, which take the config string.
            policy = (PayPolicy) Class.forName("com.netease.nepaggregate.sdk.wxpay.WePayPolicy").getConstructor().newInstance();
            policy.startPay(activity, orderInfo, SdkManager.getInstance().resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e, NEPAggregatePayResult.Channel.CHANNEL_WX);
        }
    }
}
