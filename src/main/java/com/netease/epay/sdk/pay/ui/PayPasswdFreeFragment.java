/*
 * Password-free version of the payment sheet, built on the e-bank layout with method 7 and a
 * relabelled pay button. A pay tap records a tracking event, runs the base pay step and turns on
 * pay-result display in the app config. It then routes "passwdFreePay" with JSON for the current
 * order id. Results other than FC0000 are wrapped in a BaseEvent and handed to the pay controller
 * looked up before routing. If that controller is absent, the SDK reports the case and exits with
 * a failure callback.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.AppConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base_pay.biz.ClickFreePayTrackEventBiz;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

public class PayPasswdFreeFragment extends PayFragment implements IPayDialogFragment {

    public static PayPasswdFreeFragment getInstance() {
        return new PayPasswdFreeFragment();
    }

    @Override
    void pay() {
        new ClickFreePayTrackEventBiz().execute(getActivity(), "freeVerify");
        super.pay();
        // The config is replaced before routing, so the password-free flow starts with result
        // display enabled.
        EpayHelper.initAppConfig(new AppConfig.Builder()
                .showPayResult(true)
                .build());
        // The controller is captured once, before the route call; the callback uses this reference
        // rather than looking it up again.
        final BaseController controller = ControllerRouter.getController("pay");
        JSONObject json = ControllerJsonBuilder.getPasswdFreePayJson(BaseData.getBus().orderId);
        ControllerRouter.route("passwdFreePay", getActivity(), json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A result code of FC0000 ends handling here, and no event is produced.
                if ("FC0000".equals(result.code)) {
                    return;
                }
                BaseEvent event = new BaseEvent(result.code, result.msg, getActivity());
                // otherParams travels as event.obj, so the controller also receives the extra
                // result data.
                event.obj = result.otherParams;
                if (controller != null) {
                    controller.deal(event);
                } else {
                    // Without a controller the event cannot be delivered, so EP1978 is reported
                    // and the SDK exits with FC1002.
                    ExceptionUtil.uploadSentry("EP1978", "PayController is null");
                    ExitUtil.failCallback("FC1002","SDK内部出现错误退出");
                }
            }
        });
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // This is set before initView(view), so the shared setup runs with this method value.
        method = 7;
        initView(view);
        // The label is set after initView so that it replaces any text the shared setup gave the
        // button.
        if (btnPay != null) {
            btnPay.setText("免密支付");
        }
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
