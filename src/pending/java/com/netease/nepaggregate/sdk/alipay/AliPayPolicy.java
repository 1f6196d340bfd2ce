/*
 * Runs an Alipay payment through PayTask.payV2 on a newly started thread and maps the returned
 * resultStatus string to a PayCode. The NEPAggregatePayResult is delivered to the caller's
 * callback on the main thread through MainThreadCallback. startPay itself returns as soon as the
 * worker thread is started.
 */
package com.netease.nepaggregate.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alipay.sdk.app.PayTask;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

import java.util.Map;

import manager.SdkManager;
import policy.PayPolicy;

@Keep
public class AliPayPolicy implements PayPolicy {
    private static final String RESULT_UNKNOWN = "8000";

    private static final String USER_CANCEL = "6001";

    private static final String SUCCESS = "9000";

    /**
     * Fallback channelCode used when resultStatus does not parse as an integer, for example when
     * it is null.
     */
    private static final int ERROR_CODE_NUM_CAST = 16301;

    @Override
    public void startPay(Activity activity, final String orderInfo, final NEPAggregatePayCallback resultCallback) {
        Runnable payTask = new Runnable() {
            @Override
            public void run() {
                // payV2 returns only when the payment flow ends, so it is called on this worker
                // thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String resultStatus = result.get("resultStatus");
                String resultMemo = result.get("memo");
                String resultJson = result.get("result");
                NEPAggregatePayCallback resultCallbackWithMainThread = new MainThreadCallback(resultCallback);

                // If resultStatus is "6001", this parses to 6001 and becomes the channelCode. A
                // non-numeric status leaves 16301 in place.
                int statusCodeInNumber = ERROR_CODE_NUM_CAST;
                try {
                    statusCodeInNumber = Integer.parseInt(resultStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // "9000" gives SUCCESS with the raw "result" JSON as the memo and channelCode -1.
                // "6001" gives FAIL_CANCEL and "8000" gives UNKNOWN. Any other status, null
                // included, gives ERROR_FAIL, and all three carry the parsed status and the memo
                // text.
                if (SUCCESS.equals(resultStatus)) {
                    resultCallbackWithMainThread.onResult(NEPAggregatePayResult.forCode(
                        NEPAggregatePayResult.PayCode.SUCCESS, NEPAggregatePayResult.Channel.CHANNEL_ALIPAY).setChannelMemo(resultJson));
                } else {
                    if (USER_CANCEL.equals(resultStatus)) {
                        resultCallbackWithMainThread.onResult(NEPAggregatePayResult.withDetails(
                            NEPAggregatePayResult.PayCode.FAIL_CANCEL, NEPAggregatePayResult.Channel.CHANNEL_ALIPAY,
                            statusCodeInNumber, resultMemo));
                    } else if (RESULT_UNKNOWN.equals(resultStatus)) {
                        resultCallbackWithMainThread.onResult(NEPAggregatePayResult.withDetails(
                            NEPAggregatePayResult.PayCode.UNKNOWN, NEPAggregatePayResult.Channel.CHANNEL_ALIPAY,
                            statusCodeInNumber, resultMemo));
                    } else {
                        resultCallbackWithMainThread.onResult(NEPAggregatePayResult.withDetails(
                            NEPAggregatePayResult.PayCode.ERROR_FAIL, NEPAggregatePayResult.Channel.CHANNEL_ALIPAY,
                            statusCodeInNumber, resultMemo));
                    }
                }
            }
        };
        // When SdkManager has a current NEPAggregatePay, its session info is requested before the
        // payment thread starts.
        NEPAggregatePay current = SdkManager.getInstance().current;
        if (current != null) {
            current.getSessionInfo();
        }

        Thread payThread = new Thread(payTask);
        payThread.start();
    }

    /**
     * Wraps the caller's callback so every result is reposted to the main looper, whichever thread
     * reports it.
     */
    private class MainThreadCallback implements NEPAggregatePayCallback {

        private NEPAggregatePayCallback delegate;

        private MainThreadCallback(NEPAggregatePayCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onResult(final NEPAggregatePayResult result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onResult(result);
                }
            });
        }
    }
}
