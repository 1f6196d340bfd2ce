/*
 * EpayPayPwdPresenter builds the pay-password challenge and hands it to the hosting
 * PayingActivity, which sends the request.
 */
package com.netease.epay.sdk.pay.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * Pays with the (already encoded) pay password through the paying page.
 */
public class EpayPayPwdPresenter implements PayPwdFragment.IPayPwdPresenter {
    private final PayPwdFragment frag;

    public EpayPayPwdPresenter(PayPwdFragment frag) {
        this.frag = frag;
    }

    @Override
    public void pay(String payPwd) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "challengeType", "paypwd");
        LogicUtil.jsonPut(json, "payPwd", payPwd);
        // hasShortPwd is read from BaseData when pay runs.
        LogicUtil.jsonPut(json, "hasShortPwd", BaseData.hasShortPwd);
        // If the fragment is not attached to a PayingActivity, the pay is silently dropped.
        if (frag.getActivity() instanceof PayingActivity) {
            ((PayingActivity) frag.getActivity()).sendPayRequest(json);
        }
    }
}
