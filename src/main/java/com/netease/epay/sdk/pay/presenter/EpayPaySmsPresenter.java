/*
 * EpayPaySmsPresenter pairs two steps. sendSms requests a code and keeps the chargeId and
 * oriMerchSeq from the reply. pay then sends the typed code with those values through the hosting
 * PayingActivity. The two fields are the state they share, so pay relies on an earlier successful
 * send.
 */
package com.netease.epay.sdk.pay.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.PaySmsFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * Pays with an SMS code: the code is requested when the page opens ("send_pay_authcode.htm") and
 * the pay carries the charge it belongs to.
 */
public class EpayPaySmsPresenter implements PaySmsFragment.IPaySmsPresenter {
    private final PaySmsFragment frag;
    /**
     * Both stay null until a send succeeds. Each later successful resend overwrites them.
     */
    private String chargeId;
    private String oriMerchSeq;

    public EpayPaySmsPresenter(PaySmsFragment frag) {
        this.frag = frag;
    }

    @Override
    public void init() {
        // init goes through the fragment rather than calling sendSms directly.
        frag.sendSms();
    }

    @Override
    public void sendSms() {
        JSONObject params = new JsonBuilder().addBizType().build();
        // The code type is read from PayData.nowBaseVerifyItem at send time.
        LogicUtil.jsonPut(params, "authCodeType", PayData.nowBaseVerifyItem);
        HttpClient.startRequest("send_pay_authcode.htm", params, false, frag.getActivity(), new NetCallback<SmsCode>() {
            @Override
            public void success(FragmentActivity activity, SmsCode result) {
                // A null reply keeps any values from an earlier send.
                if (result != null) {
                    chargeId = result.chargeId;
                    oriMerchSeq = result.oriMerchSeq;
                }
            }
        });
    }

    @Override
    public void pay(String smsAuthCode) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "challengeType", "sms");
        LogicUtil.jsonPut(json, "authcode", smsAuthCode);
        LogicUtil.jsonPut(json, "chargeId", chargeId);
        LogicUtil.jsonPut(json, "oriMerchSeq", oriMerchSeq);
        LogicUtil.jsonPut(json, "hasShortPwd", BaseData.hasShortPwd);
        // If the fragment is not attached to a PayingActivity, the pay is dropped.
        if (frag.getActivity() instanceof PayingActivity) {
            ((PayingActivity) frag.getActivity()).sendPayRequest(json);
        }
    }
}
