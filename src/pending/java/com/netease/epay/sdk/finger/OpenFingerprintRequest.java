/*
 * Decides whether the fingerprint toggle screen can open. A -1 result from LogicUtil shows a toast
 * and reports failure code "-107" to the "finger" controller; any other result opens
 * FingerprintActivity.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

class OpenFingerprintRequest {

    public void execute(Context activity, boolean isOpen){
        int result = LogicUtil.isShowOpenFinger(isOpen, activity);
        // For -1 the toast text depends on isOpen: one message says the device lacks support, the
        // other says the merchant does.
        if (result == -1) {//不支持开启指纹
            String info = "";
            if(isOpen){
                info = "本设备不支持指纹支付";
            } else {
                info = "商户不支持开启指纹支付";
            }
            ToastUtil.show(activity, info);

            FingerController fingerController = (FingerController) ControllerRouter.getController("finger");
            // If no "finger" controller is registered, only the toast appears and no failure event
            // is sent.
            if (fingerController != null) {
                FingerEvent event = new FingerEvent("-107", "指纹相关操作失败");
                fingerController.deal(event);
            }
        } else {
            // A result of 0 maps to mode 0, and any other result that is not -1 maps to mode 1;
            // for example, 2 gives 1.
            FingerprintActivity.gotoFingerprintActivity(activity, result == 0 ? 0 : 1, 1, null);
        }
    }

}
