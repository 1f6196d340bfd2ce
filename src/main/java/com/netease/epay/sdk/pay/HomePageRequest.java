/*
 * HomePageRequest loads the checkout home data in two ways. execute() runs Biz through the
 * BaseEpayMethodBiz flow with its own success and failure handling. refreshHomeData() sends the
 * same parameters straight to HttpClient and leaves the result to the caller. Both read the
 * default pay method fields while the parameters are built, so setDefaultPayMethod must come first
 * to have any effect.
 */
package com.netease.epay.sdk.pay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.biz.BaseEpayMethodBiz;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * Loads the checkout's home data (the order and the usable pay methods, "get_pay_method.htm")
 * and shows the pay page; a failure ends the pay flow with the server's code.
 */
public class HomePageRequest {
    private final PayingActivity activity;
    /**
     * Both stay null until setDefaultPayMethod runs. Only the type is checked when the parameters
     * are built.
     */
    private String defaultPayMethodType;
    private String defaultPayMethodCode;

    public HomePageRequest(PayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server to preselect this pay method (e.g. after switching account or card).
     */
    public void setDefaultPayMethod(String payMethodType, String payMethodCode) {
        this.defaultPayMethodType = payMethodType;
        this.defaultPayMethodCode = payMethodCode;
    }

    public void execute() {
        new Biz().execute(activity, new BaseEpayMethodBiz.Callback() {
            @Override
            public void onSuccess(HomeData homeData, String bodyJson) {
                if (homeData != null) {
                    // The home data is initialised against the activity before the fragment is
                    // shown. A null homeData still shows the current pay fragment.
                    homeData.initHomeData(activity);
                }
                activity.showCurrentPayFragment();
            }

            @Override
            public void onFail(String retcode, String retdesc) {
                // With no "pay" controller registered, the failure is dropped and the activity
                // stays open.
                PayController controller = ControllerRouter.getController("pay");
                if (controller != null) {
                    controller.deal(new BaseEvent(retcode, retdesc, activity));
                }
            }
        });
    }

    /**
     * Reloads the home data for a page that is already shown.
     */
    public void refreshHomeData(NetCallback<HomeData> callback) {
        // This skips Biz.execute, so none of execute()'s success or failure handling runs here.
        // The caller's callback gets the HomeData directly.
        HttpClient.startRequest("get_pay_method.htm", new Biz().params(activity), true, activity, callback);
    }

    /**
     * As an inner class, Biz reads the enclosing request's default pay method fields when it
     * builds parameters.
     */
    private class Biz extends BaseEpayMethodBiz {
        /**
         * Exposes the protected prepareParams so refreshHomeData can reuse exactly the parameters
         * that execute() sends.
         */
        JSONObject params(FragmentActivity activity) {
            return prepareParams(activity);
        }

        @Override
        protected JSONObject prepareParams(FragmentActivity activity) {
            JSONObject params = super.prepareParams(activity);
            // The code is sent together with the type and is not checked on its own.
            if (defaultPayMethodType != null) {
                LogicUtil.jsonPut(params, "defaultPayMethodType", defaultPayMethodType);
                LogicUtil.jsonPut(params, "defaultPayMethodCode", defaultPayMethodCode);
            }
            return params;
        }

        @Override
        protected String getCtrlKey() {
            return "pay";
        }

        @Override
        protected String getBusinessType() {
            return "pay";
        }
    }
}
