/*
 * Sends the final deposit or withdraw payment request for a verification fragment and routes its
 * result. The endpoint is fixed at construction from the business type and from whether the
 * controller holds balance info. sendPayRequest merges the fragment's fields into a biz-typed body
 * and posts it. payListener reports failures back to the fragment, or to the controller when the
 * fragment is no longer attached.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.model.DepositWithdraw;
import com.netease.epay.sdk.depositwithdraw.model.PayCallback;
import com.netease.epay.sdk.depositwithdraw.ui.IPay;
import com.netease.epay.sdk.depositwithdraw.ui.PayFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PayShortyFragment;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Iterator;

import org.json.JSONObject;

public class PayFragPresenter implements PayFragment.IPayPresenter {

    private IPay frag;
    private SdkActivity activity;
    private String payUrl;

    public PayFragPresenter(IPay frag) {
        this.frag = frag;
        // The cast requires the fragment to be hosted by an SdkActivity.
        activity = (SdkActivity) frag.getActivity();

        // Type 2 posts to charge.htm. Other types use merchant_wallet_withdraw.htm only when the
        // controller registered as dw has balance info, and finish_withdraw.htm otherwise.
        if (CoreData.biz.type() == 2) {
            payUrl = "charge.htm";
        } else {
            DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
            if (controller != null && controller.getCbgBalanceInfo() != null) {
                payUrl = "merchant_wallet_withdraw.htm";
            } else {
                payUrl = "finish_withdraw.htm";
            }
        }
    }


    @Override
    public void sendPayRequest(JSONObject jp) {
        JSONObject curJsonParams = new JsonBuilder().addBizType().build();
        if (jp != null) {
            // Each field from jp overwrites the same key in the base body. payMethod is written
            // afterwards, so it replaces any payMethod sent in jp.
            for (Iterator<String> it = jp.keys(); it.hasNext(); ) {
                String key = it.next();
                LogicUtil.jsonPut(curJsonParams, key, jp.opt(key));
            }

            // A negative lastCheckIndex means no card is chosen, so payMethod is balance. This
            // branch runs only when jp is non-null.
            if (DepositWithdrawController.lastCheckIndex < 0) {
                LogicUtil.jsonPut(curJsonParams, "payMethod", "balance");
            } else {
                LogicUtil.jsonPut(curJsonParams, "payMethod", "quickpay");
            }
        }
        // withdrawOrderId is added whenever one is stored, even when jp is null.
        if (!TextUtils.isEmpty(DWData.withdrawOrderId)) {
            LogicUtil.jsonPut(curJsonParams, "withdrawOrderId", DWData.withdrawOrderId);
        }
        HttpClient.startRequest(payUrl, curJsonParams, false, activity, payListener);
    }

    private PayCallback<DepositWithdraw> payListener = new PayCallback<DepositWithdraw>() {
        @Override
        protected void other_toast_issue(final NewBaseResponse resp, final FragmentActivity activity) {
            super.other_toast_issue(resp, activity);
            // After the base toast handling, the result is delivered on the UI thread after 1000
            // ms. If the fragment is gone or detached by then, the controller handles the response
            // as an event instead.
            UIDispatcher.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    if (frag != null && frag.isAdded()) {
                        frag.payResponse(resp.flagAuthCodeEffective);
                    } else {
                        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                        if (controller != null) {
                            controller.deal(new BaseEvent(resp, activity));
                        }
                    }
                }
            }, 1000);
        }

        @Override
        public JSONObject updateRiskParam(FragmentActivity activity, JSONObject jsonObject) {
            // When risk parameters are updated, a still-attached short-password fragment gets
            // payResponse(false), and the JSON is returned unchanged.
            if (frag != null && frag.isAdded()) {
                if (frag instanceof PayShortyFragment) {
                    ((PayShortyFragment) frag).payResponse(false);
                }
            }
            return jsonObject;
        }
    };
}
