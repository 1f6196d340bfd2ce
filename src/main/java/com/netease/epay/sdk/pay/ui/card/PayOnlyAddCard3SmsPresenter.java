/*
 * SMS step for a card added during pay without paying with it. initViews finds the views on the
 * activity, makes this presenter the send button's listener and calls sendSms(false) on the
 * button. Re-sending posts the saved reSendSmsJsonString to send_sign_authcode.htm. Done posts the
 * code with quickPayId, chargeId and attach to sign.htm. On failure the button's cool-down is
 * reset from flagAuthCodeEffective and the input is cleared. On success
 * PayCrossModuleData.isOnlyAddCardSucc is set and, when the activity implements IShortPwdConfig,
 * quickPayId is handed to it.
 */
package com.netease.epay.sdk.pay.ui.card;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS step of adding a card inside the pay flow without paying with it at once: the card is
 * signed with the code (sign.htm), then the page goes on with the new card (setShortPwd).
 */
public class PayOnlyAddCard3SmsPresenter extends AddCard3SmsBasePresenter {
    /**
     * Assigned in initViews and used by clickDone's failure handler, so initViews must run before
     * a code is submitted.
     */
    private SendSmsButton btnSendSms;

    public PayOnlyAddCard3SmsPresenter(PayAddCard3Fragment host) {
        super(host);
    }

    @Override
    public void initViews() {
        etInputSms = activity.findViewById(R.id.et_input_sms);
        btnSendSms = activity.findViewById(R.id.btn_send_sms);
        btnSendSms.setListener(this);
        btnSendSms.sendSms(false);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void sendSms() {
        host.trackData("codeInput", "getCodeButton", "click");
        try {
            // The body is the saved JSON string, parsed again on each re-send; the success result
            // is ignored.
            HttpClient.startRequest("send_sign_authcode.htm", new JSONObject(reSendSmsJsonString), false, activity, new NetCallback<Object>() {
                @Override
                public void success(FragmentActivity activity, Object result) {
                }
            });
        } catch (JSONException e) {
            // If the saved string cannot be parsed, the error goes to ExceptionUtil and no request
            // is sent.
            ExceptionUtil.handleException(e, "EP1928_P");
        }
    }

    @Override
    public void clickDone(String authCode) {
        host.trackData("codeInput", "finishButton", "click");
        JSONObject object = new JsonBuilder().build();
        LogicUtil.jsonPut(object, "authCode", authCode);
        LogicUtil.jsonPut(object, "quickPayId", quickPayId);
        LogicUtil.jsonPut(object, "chargeId", chargeId);
        LogicUtil.jsonPut(object, "attach", attach);
        LogicUtil.jsonPut(object, "invokeByH5", BaseData.invokeByH5);
        HttpClient.startRequest("sign.htm", object, false, activity, new NetCallback<SignCardData>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
                // Runs before the default failure handling, and that handling's return value is
                // passed on unchanged.
                btnSendSms.resetColdTime(baseResponse.flagAuthCodeEffective);
                host.clearInput();
                return super.parseFailureBySelf(baseResponse);
            }

            @Override
            public void success(FragmentActivity activity, SignCardData result) {
                // Set before the activity check, so it is true even when the activity cannot take
                // the short password step.
                PayCrossModuleData.isOnlyAddCardSucc = true;
                if (activity instanceof IShortPwdConfig) {
                    ((IShortPwdConfig) activity).setShortPwd(quickPayId);
                }
            }
        });
    }
}
