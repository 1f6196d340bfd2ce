/*
 * Risk check SMS step for a RiskSmsFragment. sendSms posts send_auth_code.htm with the fragment's
 * risk type as authCodeType, and the shared callback keeps the returned chargeId and oriMerchSeq.
 * verifySms builds the challenge from the entered code and those two values and passes it to the
 * fragment's onVerifyRisk.
 */
package com.netease.epay.sdk.risk.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.ui.RiskSmsFragment;

import org.json.JSONObject;

/**
 * 风控短信验证：sends the risk check's SMS code (send_auth_code.htm, of the fragment's risk type)
 * and hands the entered code with the sent code's handle to the risk submit.
 */
public class EpayRiskSmsPresenter {
    protected final RiskSmsFragment frag;
    /**
     * Filled only by smsCallback, so they stay unset until a send succeeds; verifySms puts them
     * into the challenge as they stand.
     */
    protected String chargeId;
    protected String attach;

    protected final NetCallback<SmsCode> smsCallback = new NetCallback<SmsCode>() {
        @Override
        public void success(FragmentActivity activity, SmsCode result) {
            if (result != null) {
                chargeId = result.chargeId;
                // oriMerchSeq is kept as attach, the name it is sent under when verifying.
                attach = result.oriMerchSeq;
            }
        }
    };

    public EpayRiskSmsPresenter(RiskSmsFragment frag) {
        this.frag = frag;
    }

    public void sendSms() {
        JSONObject params = new JsonBuilder().addBizType().build();
        // The same fragment risk type is used here as authCodeType and in verifySms as
        // challengeType.
        LogicUtil.jsonPut(params, "authCodeType", frag.getRiskType());
        HttpClient.startRequest("send_auth_code.htm", params, false, frag.getActivity(), smsCallback);
    }

    public void verifySms(String smsCode) {
        JSONObject args = new JSONObject();
        LogicUtil.jsonPut(args, "challengeType", frag.getRiskType());
        LogicUtil.jsonPut(args, "authCode", smsCode);
        LogicUtil.jsonPut(args, "chargeId", chargeId);
        LogicUtil.jsonPut(args, "attach", attach);
        frag.onVerifyRisk(args);
    }
}
