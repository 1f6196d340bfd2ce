/*
 * Hosts the H5 online-banking payment page in a web activity. The post URL normally arrives as an
 * intent extra. When it is missing, getFirstFragment returns null and getUrl fetches it. getUrl
 * finds the "h5onlinebank" controller, runs a combination-order query first for merchant e-wallet
 * pay, then asks "query_H5_ebank_url.htm" for the bank's URL and installs the web fragment on
 * success. Failures go to controller.deal. The "cyberBankPayResult" hybrid handler is registered
 * during creation so the page can report its result.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.H5BankUrl;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.H5OnLineBankController;
import com.netease.epay.sdk.pay.hybrid.H5BankPayResultHandler;

import org.json.JSONObject;

public class H5OnLineBankPayActivity extends WebActivity {
    /**
     * Intent extra key shared by Launch, which writes it, and onCreateSdkActivity, which reads it.
     */
    public final static String H5EBANKURL = "h5BankUrl";

    /**
     * Filled from the intent or from the server response; read by getFirstFragment and
     * shouldLockScreenOrientation.
     */
    private String postUrl;

    public static void Launch(Context context, String postUrl) {

        Intent intent = new Intent(context, H5OnLineBankPayActivity.class);
        intent.putExtra(H5EBANKURL, postUrl);
        context.startActivity(intent);
    }


    private void queryUrlByBankId(final H5OnLineBankController controller, String bankId) {

        JSONObject requestJson = new JsonBuilder().build();
        // bankId is added on top of the fields JsonBuilder produces.
        LogicUtil.jsonPut(requestJson, "bankId", bankId);
        HttpClient.startRequest("query_H5_ebank_url.htm", requestJson, false, this, new NetCallback<H5BankUrl>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse responseData) {
                // 解析失败由具体场景处理
                controller.deal(new BaseEvent(responseData, null));
                return true;
            }

            @Override
            public void success(FragmentActivity host, H5BankUrl responseData) {
                // A success with an empty URL is treated as bad server data and sent to the
                // controller as FC1004.
                if (!TextUtils.isEmpty(responseData.h5EbankUrl)) {
                    // postUrl is stored before the fragment is set, so the activity's later URL
                    // checks see the fetched value.
                    postUrl = responseData.h5EbankUrl;
                    setContentFragment(OnLineBackingPayFragment.newInstance2(true, postUrl, PayData.mainOrderId));
                } else {
                    BaseEvent event = new BaseEvent("FC1004", "服务器返回数据有误");
                    controller.deal(event);
                }
            }
        });
    }

    @Override
    public Fragment getFirstFragment() {
        // Returning null leaves the activity without content until queryUrlByBankId's success sets
        // the fragment.
        if (TextUtils.isEmpty(postUrl)) {
            getUrl(this);
            return null;
        } else {
            return OnLineBackingPayFragment.newInstance2(true, postUrl, PayData.mainOrderId);
        }
    }

    public void getUrl(H5OnLineBankPayActivity activity) {

        final H5OnLineBankController controller = (H5OnLineBankController) ControllerRouter.getController("h5onlinebank");
        // Without the controller there is nowhere to route errors, so the SDK exits with FC1002
        // after reporting to Sentry.
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP1935_P", "H5OnLineBankController is null");
            ExitUtil.failCallback("FC1002", "SDK内部出现错误退出");
            return;
        }

        // For merchant e-wallet pay, the combination order must be queried successfully before the
        // URL lookup; a failed query goes to the controller with this activity.
        if (controller.isChantEwalletPay) {

            new QueryCombinationEpayOrder() {
                @Override
                protected void queryFailed(NewBaseResponse responseData) {

                    controller.deal(new BaseEvent(responseData, activity));
                }

                @Override
                protected void querySuccess() {
                    queryUrlByBankId(controller, controller.bankId);
                }
            }.query(null, controller);
        } else {

            queryUrlByBankId(controller, controller.bankId);

        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // The extra may be absent, leaving postUrl null so the URL is fetched later.
        if (getIntent() != null) { // 这个判断以防Intent为空
            postUrl = getIntent().getStringExtra(H5EBANKURL);
        }
        // The handler type is registered before the base activity's creation runs.
        Hybrid.addHandlerType("cyberBankPayResult", H5BankPayResultHandler.class);
        super.onCreateSdkActivity(savedInstanceState);
    }

    @Override
    protected boolean shouldLockScreenOrientation() {
        // Orientation is locked only when the URL carries the "epaySdkScreenOrientation" marker; a
        // null or empty URL never locks it.
        return !TextUtils.isEmpty(postUrl) && postUrl.contains("epaySdkScreenOrientation");
    }

    public static class OnLineBackingPayFragment extends WebPayFullFragment {
        /**
         * Puts the URL, the title flag and the main order id into the argument keys that the web
         * fragment reads.
         */
        public static OnLineBackingPayFragment newInstance2(boolean isNeedTitle, String postUrl, String main_orderId) {
            OnLineBackingPayFragment onLineBankingPayFragment = new OnLineBackingPayFragment();
            Bundle args = new Bundle();
            args.putString("WebView_postUrl", postUrl);
            args.putBoolean("WebView_isNeedTitle", isNeedTitle);
            args.putString("WebActivity_main_orderId", main_orderId);
            onLineBankingPayFragment.setArguments(args);
            return onLineBankingPayFragment;
        }

        @Override
        public String getType() {
            // Uses the same "h5onlinebank" key under which getUrl looks up the controller.
            return "h5onlinebank";
        }
    }

}
