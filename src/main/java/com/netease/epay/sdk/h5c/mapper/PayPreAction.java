/*
 * Runs two setup steps in order before an H5C payment page opens. First, if a certificate provider
 * is configured, it asks the "rsa" controller whether a certificate exists and records the answer
 * in the H5C controller's calling params. Then it runs the merchant-wallet sub-order query. The
 * caller's callback is passed down the chain and runs only when the second step lets it.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.h5c.H5CController;

import org.json.JSONObject;

public class PayPreAction implements ControllerUrlMapping.PreAction<H5CController> {

    private final ControllerUrlMapping mapper;

    public PayPreAction(ControllerUrlMapping mapper) {
        this.mapper = mapper;
    }

    @Override
    public void execute(Context context, H5CController controller, JSONObject jsonParam, final Runnable callback) {
        // context must be a FragmentActivity, because the sub-order step is handed a cast of it.
        updateByRSAStats(context, controller, () -> queryCombinationEpayOrder((FragmentActivity) context, controller, callback));
    }

    private void queryCombinationEpayOrder(FragmentActivity context, H5CController controller, final Runnable callback) {
        new QueryCombinationEpayOrderAction(controller, callback).execute(context);
    }

    private void updateByRSAStats(Context context, H5CController controller, final Runnable callback) {

        // With no certificate provider configured, the RSA query is skipped and the next step
        // starts at once.
        if (!TextUtils.isEmpty(BaseData.certificateProvider)) {
            ControllerRouter.route("rsa", context, ControllerJsonBuilder.getRsaJson(2, null, null, null),
                    new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult controllerResult) {
                            // Results are written only on a successful reply with extra params.
                            // pay_hasCertificate defaults to false when rsa_has_ca is missing.
                            if (controllerResult.isSuccess && controllerResult.otherParams != null) {
                                //读取rsa查询完毕的结果
                                LogicUtil.jsonPut(controller.getCallingParams(), "pay_hasCertificate", controllerResult.otherParams.optBoolean("rsa_has_ca", false));
                                LogicUtil.jsonPut(controller.getCallingParams(), "serverCertificateProvider", BaseData.certificateProvider);
                            }
                            // The chain goes on whether or not the RSA query succeeded, so a
                            // failure there never blocks the payment.
                            callback.run();
                        }
                    }
            );
        } else {
            callback.run();
        }
    }
}
