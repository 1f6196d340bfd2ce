/*
 * Tells the server to stop fingerprint payment, choosing an endpoint that covers either the
 * current account only or fingerprint payment in general. On success it deletes the locally stored
 * fingerprint token for the finger controller's accountId. shoudCloseController decides whether
 * the outcome is also reported to that controller as a FingerEvent: FingerController's CLOSE path
 * sets it to true, and CloseFingerprintRunnable sets it to false.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Description：通知服务器停用指纹支付
 */
class CloseFingerprintRequest {

    /**
     * Built once in the constructor and reused by every execute call on this instance.
     */
    private NetCallback<Object> listener;
    private boolean shoudCloseController;

    public CloseFingerprintRequest(boolean shoudCloseController) {
        this.shoudCloseController = shoudCloseController;
        listener = new NetCallback<Object>() {

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (CloseFingerprintRequest.this.shoudCloseController) {
                    sendEvent(response.retcode, response.retdesc);
                }
                return true;
            }

            @Override
            public void success(FragmentActivity activity, Object result) {
                // Token deletion needs an activity, so it is skipped when the callback supplies
                // none; the success event is still sent.
                if (activity != null) {
                    FingerController controller = (FingerController) ControllerRouter.getController("finger");
                    if (controller != null) {
                        FingerPrintHelper.deleteToken(controller.accountId, activity);
                    }
                }

                if (CloseFingerprintRequest.this.shoudCloseController) {
                    // "000000" is the code reported to the controller as success, with no message.
                    sendEvent("000000", null);
                }
            }

            public void sendEvent(String code, String desp) {
                FingerController controller = (FingerController) ControllerRouter.getController("finger");
                if (controller != null) {
                    FingerEvent event = new FingerEvent(code, desp);
                    controller.deal(event);
                }
            }
        };
    }

    public void execute(Context context, boolean current) {
        SdkActivity activity = null;
        // Only an SdkActivity is handed to HttpClient; any other context is replaced by null.
        if (context instanceof SdkActivity) {
            activity = (SdkActivity) context;
        }
        JSONObject postJson = new JsonBuilder().build();
        // current selects the endpoint that closes fingerprint payment for the current account
        // only.
        HttpClient.startRequest(current ? "close_current_fingerprint_pay.htm" : "close_fingerprint_pay.htm", postJson, false, activity, listener);
    }
}
