/*
 * Runs without a visible UI and checks an outer URL with the server before opening it. The "url"
 * extra goes to "valid_outer_url.htm". A legal reply with a redirect URL is first offered to
 * UrlBizManager; if no handler takes it, WebViewActivity opens it for a result. The server
 * failure, bad data, the hybrid callback and the WebView result all end in deal. deal closes the
 * activity and passes a BaseEvent to the "h5router" controller.
 */
package com.netease.epay.sdk.router;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5router.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.json.JSONObject;

/**
 * 页面没有ui，仅仅做校验url及跳转处理
 */

public class H5TransferActivity extends SdkActivity {
    /**
     * Links the WebView launch in handleUrl to the check in onActivityResult.
     */
    private static final int LAUNCH_H5_REQUEST_CODE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 此处只处理requestCode为1000时，该页面只在verify之后拉起，所以一定是合法url，只需以固定code返回
        if(requestCode == LAUNCH_H5_REQUEST_CODE){
            // -1 is Activity.RESULT_OK and maps to "FC0000". Any other code is sent as its decimal
            // text, so RESULT_CANCELED (0) becomes "0".
            deal(new BaseEvent(resultCode == -1 ? "FC0000" : String.valueOf(resultCode), null));
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // The extra is passed to verify unchecked, so a missing extra sends a null requestUrl.
        verify(getIntent().getStringExtra("url"));
    }

    private void verify(String requestUrl) {

        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "requestUrl", requestUrl);

        HttpClient.startRequest("valid_outer_url.htm", params, false, null, new NetCallback<UrlValidateResult>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The server's retcode and retdesc go to the router unchanged.
                deal(new BaseEvent(response.retcode, response.retdesc));
            }

            @Override
            public void success(FragmentActivity activity, UrlValidateResult result) {
                // All three checks must pass. A null body, legal false or an empty redirectUrl is
                // logged to Sentry and reported as "FC0902".
                if (result != null && result.legal && !TextUtils.isEmpty(result.redirectUrl)) {
                    handleUrl(result.redirectUrl);
                } else {
                    ExceptionUtil.uploadSentry("EP1104_P");
                    deal(new BaseEvent("FC0902", "服务器返回数据有误"));
                }
            }
        });
    }

    private void handleUrl(String redirectUrl) {
        // The callback is registered before the URL is opened so that hybrid results reach deal. A
        // success maps to "000000", a failure to the event's code as text, and a null event to
        // "FC0903".
        OuterHybrid.getInstance().addCommonCallBack(new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String serviceName, EpayEvent event) {
                String resultCode;
                String resultDesp;
                if (event != null) {
                    resultCode = event.isSucc ? "000000" : String.valueOf(event.code);
                    resultDesp = event.desp;
                } else {
                    resultCode = "FC0903";
                    resultDesp = "SDK内部出现错误退出";
                }
                H5TransferActivity.this.deal(new BaseEvent(resultCode,resultDesp));
            }
        });

        // true means a business handler took the URL, so no WebView is started and no activity
        // result is awaited.
        if (!UrlBizManager.getInst().handleBiz(this, redirectUrl)) {
            WebViewActivity.launch(this, redirectUrl, LAUNCH_H5_REQUEST_CODE);
        }
    }

    private void deal(BaseEvent baseEvent) {
        // The activity finishes before the result is forwarded. If no "h5router" controller is
        // registered, the event is dropped.
        finish();
        H5RouterController h5RouterController = (H5RouterController) ControllerRouter.getController("h5router");
        if(h5RouterController != null){
            h5RouterController.deal(baseEvent);
        }
    }
}
