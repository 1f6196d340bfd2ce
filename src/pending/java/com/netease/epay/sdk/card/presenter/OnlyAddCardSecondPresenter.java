/*
 * Drives the second page of adding a card. The constructor reads card number, bank id, card type,
 * account name, phone, prefilled phone, pay-gate info and OCR results from the fragment's
 * arguments. The getters resolve values from those arguments, from global BaseData or from the
 * view's input fields. doneClick starts the SMS sign request through the base presenter, which
 * relies on the overridden getters and trackData. A separate request can fetch a prefilled phone
 * number, and trackEnterNormalBinBiz reports the input-page entry event.
 */
package com.netease.epay.sdk.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_card.ui.AddCard2Fragment;
import com.netease.epay.sdk.base_card.ui.IAddCardView;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.card.AddOrVerifyCardController;

import java.util.Map;

import org.json.JSONObject;

public class OnlyAddCardSecondPresenter extends BaseAddCardPresenter<IAddCardView> implements AddCard2Fragment.IAddCardSecondPresenter {
    private BankPayGateInfo bankPayGateInfo;
    private String mobilePhone;

    public OnlyAddCardSecondPresenter(IAddCardView host) {
        this.host = host;
        // The cast expects the host's activity to be an SdkActivity; any other activity type
        // throws ClassCastException here.
        actv = (SdkActivity) host.getActivity();

        // With no arguments every field keeps its default, for example isCreditCard stays false
        // and cardNum stays null.
        Bundle b = host.getArguments();
        if (b != null) {
            isCreditCard = b.getBoolean("addcard_is_credit", false);
            cardNum = b.getString("addcard_card_number");
            bankId = b.getString("addcard_bank_id");
            accountName = b.getString("addcard_account_name");
            mobilePhone = b.getString("addcard_mobile_phone");
            prefillMobilePhone = (PrefillMobilePhone) b.getSerializable("addcard_prefill_mobile_phone");
            bankPayGateInfo = (BankPayGateInfo) b.getSerializable("addcard_bank_pay_gate_info");

            ocrQualityValue = b.getString("addcard_bank_ocr_quality_value");
            ocrWarningCode = b.getIntegerArrayList("addcard_bank_ocr_warning_code");
        }
    }

    /**
     * 自定义组建第二页的getInputMobilePhone方法 *
     */
    @Override
    public String getInputMobilePhone() {
        return mobilePhone;
    }

    @Override
    protected String getMobilePhone() {
        // A phone passed in the arguments wins. Only when it is null or empty is the number typed
        // into the view used.
        String mp = getInputMobilePhone();
        if (!TextUtils.isEmpty(mp)) {
            return mp;
        } else {
            return host.getMobilePhone();
        }
    }

    public void getPrefillMobilePhone() {
        HttpClient.startRequest("get_prefill_mobile_phone.htm", AddOrVerifyCardController.getJsonForCard().build(), false, host.getActivity(),
                new NetCallback<PrefillMobilePhone>() {
                    @Override
                    public void success(FragmentActivity f, PrefillMobilePhone p) {
                        // The reply is dropped if the view is gone or not visible. Otherwise the
                        // result replaces prefillMobilePhone even when its number is empty, but
                        // the number is shown only when non-empty.
                        if (host == null || !host.isVisible()) {
                            return;
                        }
                        prefillMobilePhone = p;
                        if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
                            host.showPrefillMobilePhone(prefillMobilePhone.mobilePhone);
                        }
                    }
                });
    }

    @Override
    protected String getCertNo() {
        // Input layout indices used by these getters are 2 for the certificate number, 5 for CVV2
        // and 4 for the account name.
        return host.getInputLayout().getContent(2);
    }

    @Override
    protected String getCVV2() {
        return host.getInputLayout().getContent(5);
    }

    @Override
    public void doneClick() {
        sendAddCardSms("send_sign_authcode.htm");
    }

    @Override
    protected void trackData(Map<String, String> params) {
        host.trackData("cardInfoInput", "nextButton", "callResult", params);
    }

    @Override
    protected String getCardAccountName() {
        // Precedence is the global user name, then the argument account name, then input index 4.
        // For example, an empty userName and accountName "A" returns "A".
        if (!TextUtils.isEmpty(BaseData.userName)) {
            return BaseData.userName;
        } else if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        } else {
            return host.getInputLayout().getContent(4);
        }
    }

    @Override
    public void updateCreditExpire(String creditExpire) {
        // Only stores the value; no request is made here.
        this.creditExpire = creditExpire;
    }

    @Override
    public BankPayGateInfo getBankPayGateInfo() {
        return bankPayGateInfo;
    }

    @Override
    public boolean isCreditCard() {
        return isCreditCard;
    }

    @Override
    public void initView(){
        host.initBankInputItemView(isCreditCard);
    }

    @Override
    public void trackEnterNormalBinBiz(String cardBindType) {
        if (host != null && host.getActivity() != null) {
            // The parent's tracking and this ENTER_NORMAL_BIND_CARD_INPUT event both run only
            // while an activity is attached.
            super.trackEnterNormalBinBiz(cardBindType);
            new OnlyAddCardDataCollectBiz("ENTER_NORMAL_BIND_CARD_INPUT", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    JSONObject object = new JSONObject();
                    LogicUtil.jsonPut(object, "payMethod", "newQuick");
                    // Same payload shape as the first page's entry event, plus the cardBindType
                    // argument captured by the anonymous provider.
                    LogicUtil.jsonPut(object, "cardBindType", cardBindType);
                    JSONObject cProperty = new JSONObject();
                    LogicUtil.jsonPut(cProperty, "isShow", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N");
                    LogicUtil.jsonPut(cProperty, "channel", "tencentCloud");
                    LogicUtil.jsonPut(object, "bankOcrInfo", cProperty.toString());
                    TrackEventBiz.addCbgCollectPayData(object, BaseData.balanceDeductAmount);
                    return object;
                }
            }).execute(host.getActivity());
        }
    }
}
