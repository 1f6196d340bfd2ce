/*
 * Base for presenters of the add-card SMS step, holding the bind-card data that must survive
 * between fragment instances. getExDatasBeforeView reads the Bundle keys that saveExData writes,
 * then derives balanceAmount for partial combine payments. Subclasses supply view setup,
 * submitting the code and teardown, and receive send-SMS button events.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsAuthCodeEditText;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;

import org.json.JSONObject;

public abstract class AddCard3SmsBasePresenter implements SendSmsButton.ISendSmsListener {

    public String phone;
    public String quickPayId;
    public String chargeId;
    public String attach;
    public AddCardInfoPay.Amount payOrderAmount;
    public String reSendSmsJsonString; //需要存储并透传的原始绑卡接口信息，内含余额抵扣金额
    public String bankId;
    protected String balanceAmount; //组合支付的余额金额

    PayAddCard3Fragment host;
    SdkActivity activity;
    SmsAuthCodeEditText etInputSms;

    protected AddCard3SmsBasePresenter(PayAddCard3Fragment host) {
        this.host = host;
        // The host must already be attached to an SdkActivity, or the cast fails; a detached host
        // leaves activity null.
        this.activity = ((SdkActivity) host.getActivity());
    }

    /**
     * 组合支付时从reSendSmsJsonString中提取余额金额，缺省取BaseData.balanceDeductionAmount
     */
    private void extractBalanceAmount() {
        try {
            if (PayData.selectPartialCombinePay()) {
                JSONObject jsonObject = new JSONObject(reSendSmsJsonString);
                balanceAmount = jsonObject.optString("balanceAmount", BaseData.balanceDeductionAmount);
            }
        } catch (Exception e) {
        }
    }

    public abstract void initViews();

    /**
     * Default ignores every event; subclasses override it to react.
     */
    public void deal(BaseEvent event) {
    }

    public abstract void clickDone(String sms);

    public abstract void onDestroy();

    public void getExDatasBeforeView(Bundle bundle) {
        // A null Bundle leaves all fields, and balanceAmount, untouched.
        if (bundle == null) return;
        phone = bundle.getString("addcard_phone");
        quickPayId = bundle.getString("addcard_quickPayId");
        chargeId = bundle.getString("addcard_chargeId");
        attach = bundle.getString("addcard_sms_attach");
        payOrderAmount = (AddCardInfoPay.Amount) bundle.getParcelable("pay_order_amount");
        reSendSmsJsonString = bundle.getString("reSendSmsJsonString");
        bankId=bundle.getString("addcard_bank_id");
        extractBalanceAmount(); //组合支付时取出balanceAmount

    }

    public String getPhone() {
        return phone;
    }

    /**
     * Uses the same keys that getExDatasBeforeView reads. balanceAmount is not saved, because
     * restoring re-derives it from reSendSmsJsonString.
     */
    public void saveExData(Bundle bundle) {
        if (bundle == null) return;
        bundle.putString("addcard_phone", phone);
        bundle.putString("addcard_quickPayId", quickPayId);
        bundle.putString("addcard_chargeId", chargeId);
        bundle.putString("addcard_sms_attach", attach);
        bundle.putParcelable("pay_order_amount", payOrderAmount);
        bundle.putString("reSendSmsJsonString", reSendSmsJsonString);
        bundle.putString("addcard_bank_id",bankId);

    }

}
