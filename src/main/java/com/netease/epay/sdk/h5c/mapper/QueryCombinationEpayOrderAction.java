/*
 * Gates the payment flow on a merchant-wallet sub-order. For non-merchant-wallet buses, or after a
 * sub-order has already been obtained, it runs the callback at once. Otherwise it requests a
 * sub-order. On success it replaces the bus order ids, records the deduction type and clears the
 * global first-query flag, then runs the callback. On failure it passes an error event to the
 * controller and never runs the callback.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.model.CombinationEpayOrder;
import com.netease.epay.sdk.model.JsonBuilder;

/**
 * 商户钱包首次查询时生成子订单号
 */
public class QueryCombinationEpayOrderAction {

    /**
     * Both may be given by the caller. The controller may be null, in which case the bus comes
     * from BaseData and failures are not reported.
     */
    final H5CController controller;
    final Runnable callback;

    public QueryCombinationEpayOrderAction(H5CController controller, final Runnable callback) {
        this.controller = controller;
        this.callback = callback;
    }

    public void execute(FragmentActivity context) {
        if (!BaseData.getBus().isMerChantEwallet()) {
            callback.run();
            return;
        }

        // The flag is cleared only after a successful reply that carries a sub-order id, so a
        // failed attempt is retried on the next payment.
        if (!BaseData.firstQueryCombinationEpayOrder) {
            callback.run();
            return;
        }

        BaseController baseController = this.controller;
        // The controller's own bus is used when there is one, and it is the same bus whose order
        // ids are overwritten on success.
        CustomerDataBus bus = baseController != null ? baseController.getBus() : BaseData.getBus();
        HttpClient.startRequest("add_merchantWallet_sub_order.htm", new JsonBuilder().bus(bus).build(), false, context, new NetCallback<CombinationEpayOrder>() {

            @Override
            public void onUnhandledFail(FragmentActivity context, NewBaseResponse resp) {
                // The callback is not run here, so the payment flow stops at this point.
                super.onUnhandledFail(context, resp);
                if (controller != null) {
                    BaseEvent event = new BaseEvent(resp.retcode, resp.retdesc, context);
                    controller.deal(event);
                }
            }

            @Override
            public void success(FragmentActivity context, CombinationEpayOrder result) {

                if (result != null && !TextUtils.isEmpty(result.merchantWalletSubOrderId)) {
                    //第一次查询结束
                    BaseData.firstQueryCombinationEpayOrder = false;
                    //保存返回的deductionType
                    BaseData.cbgDeductionType = result.deductionType;

                    // Both orderId and originOrderId now point to the sub-order, so later requests
                    // built from this bus use the sub-order id.
                    bus.orderId =  bus.originOrderId = result.merchantWalletSubOrderId;

                    callback.run();
                } else {
                    // A reply without a sub-order id counts as failure and reports FC1502 instead
                    // of continuing.
                    if (controller != null) {
                        BaseEvent event = new BaseEvent("FC1502", "订单置换失败", context);
                        controller.deal(event);
                    }
                }
            }
        });
    }

}
