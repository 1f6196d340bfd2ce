/*
 * Sends one request for a merchant-wallet sub-order id. On success it writes the id into both
 * orderId and originOrderId of the bus, updates two BaseData fields and calls querySuccess.
 * Subclasses implement querySuccess and queryFailed to continue the flow.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.h5c.model.CombinationEpayOrder;
import com.netease.epay.sdk.model.JsonBuilder;

/**
 * 商户钱包支付时先生成子订单号：the native checkout's form of the H5 pages' query; the
 * sub-order id replaces the order id of the controller's bus.
 */
public abstract class QueryCombinationEpayOrder {

    protected abstract void querySuccess();

    protected abstract void queryFailed(NewBaseResponse result);

    public void query(FragmentActivity activity, BaseController controller) {
        // The controller's own bus is used when a controller is given; otherwise the global bus
        // from BaseData is used. The same bus object is changed on success.
        final CustomerDataBus bus = controller != null ? controller.getBus() : BaseData.getBus();
        HttpClient.startRequest("add_merchantWallet_sub_order.htm", new JsonBuilder().bus(bus).build(), false, activity, new NetCallback<CombinationEpayOrder>() {
            @Override
            public void onUnhandledFail(FragmentActivity context, NewBaseResponse resp) {
                // Failures that NetCallback does not handle itself are passed to the subclass as
                // they came.
                queryFailed(resp);
            }

            @Override
            public void success(FragmentActivity context, CombinationEpayOrder result) {
                // A successful response without a sub-order id counts as a failure too.
                if (result != null && !TextUtils.isEmpty(result.merchantWalletSubOrderId)) {
                    // Clearing this flag records that the sub-order query has already been made.
                    BaseData.firstQueryCombinationEpayOrder = false;
                    BaseData.cbgDeductionType = result.deductionType;
                    // Both ids change together, so later requests built from this bus carry the
                    // sub-order id.
                    bus.orderId = bus.originOrderId = result.merchantWalletSubOrderId;
                    querySuccess();
                } else {
                    // The failure is built locally with code FC1502, so the subclass handles it
                    // the same way as a server failure.
                    queryFailed(new NewBaseResponse("FC1502", "订单置换失败"));
                }
            }
        });
    }
}
