/*
 * Asks the server for the fingerprint-pay status and forwards the result to the "finger"
 * controller as a FingerEvent. queryStatus posts an empty JsonBuilder body to
 * query_fingerprint.htm without an activity, and the callback merges the can-set, opened and
 * can-show flags into one event. The stored context is used only to work out the can-show flag.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.FingerprintStatus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

class QueryFingerprintStatusRequest {

    private Context ctx;

    public QueryFingerprintStatusRequest(Context ctx) {
        this.ctx = ctx;
    }

    public void queryStatus() {
        // No activity is passed, so the request runs without a screen attached to it.
        HttpClient.startRequest("query_fingerprint.htm", new JsonBuilder().build(), false, null, fingerCallback);
    }

    /**
     * 把是否可设置、是否已开通、是否可展示等情况融合起来，通过FingerEvent发出
     */

    private NetCallback<FingerprintStatus> fingerCallback = new NetCallback<FingerprintStatus>() {

        // If no "finger" controller is registered, the event is dropped.
        private void sendEvent(String retcode, String retdesc, boolean isCanSet, boolean isCanShow, boolean isOpened) {
            FingerController controller = (FingerController) ControllerRouter.getController("finger");
            if (controller != null) {
                FingerEvent event = new FingerEvent(retcode, retdesc);
                event.isCanSet = isCanSet;
                event.isOpened = isOpened;
                event.isCanShow = isCanShow;
                controller.deal(event);
            }
        }

        @Override
        public void onUnhandledFail(FragmentActivity fragmentManager, NewBaseResponse response) {
            // On failure the server's code and description are forwarded, with all three flags
            // false.
            sendEvent(response.retcode, response.retdesc, false, false, false);
        }

        @Override
        public void success(FragmentActivity fragmentManager, FingerprintStatus fingerprintStatus) {
            // isCanShow is derived from the opened and can-set flags together with the context,
            // while the other two flags are copied unchanged.
            boolean isCanShow = FingerController.parseFingerStatus(ctx,
                    fingerprintStatus.fingerprintPermissionDto.isOpenFingerprintPay, fingerprintStatus.fingerprintPermissionDto.isCanSetFingerprintPay);
            sendEvent("000000", null, fingerprintStatus.fingerprintPermissionDto.isCanSetFingerprintPay, isCanShow, fingerprintStatus.fingerprintPermissionDto.isOpenFingerprintPay);
        }
    };
}
