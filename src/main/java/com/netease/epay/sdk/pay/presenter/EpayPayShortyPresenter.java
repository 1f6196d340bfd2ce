/*
 * EpayPayShortyPresenter builds the short-password challenge when the fragment reports the full
 * length, then sends it through the hosting PayingActivity.
 */
package com.netease.epay.sdk.pay.presenter;

import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * Pays once the 6-digit short password is complete: it is sent encoded under the session with
 * the session's encoding factor.
 */
public class EpayPayShortyPresenter implements PayShortyFragment.IPayShortyPresenter {
    private final PayShortyFragment frag;

    public EpayPayShortyPresenter(PayShortyFragment frag) {
        this.frag = frag;
    }

    @Override
    public void maxLength(String shortPw) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "challengeType", "paypwd");
        // The encoding and the factor both come from the top bus, so they belong to the same
        // session.
        LogicUtil.jsonPut(json, "payPwd", DigestUtil.encode(shortPw, ControllerRouter.getTopBus()));
        LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
        // Always true here, unlike the password and SMS presenters, which read
        // BaseData.hasShortPwd.
        LogicUtil.jsonPut(json, "hasShortPwd", true);
        // With no PayingActivity host, nothing is sent.
        if (frag.getActivity() instanceof PayingActivity) {
            ((PayingActivity) frag.getActivity()).sendPayRequest(json);
        }
    }
}
