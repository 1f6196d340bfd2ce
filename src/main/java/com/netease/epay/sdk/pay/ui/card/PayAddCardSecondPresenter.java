/*
 * Drives the second add-card page of the pay flow. The constructor reads the card number, bank id,
 * account name, phone, prefill data, pay-gate info and OCR results from the fragment's arguments.
 * doneClick passes the bankId to the inherited requestSupportBindPay, which gets the account name,
 * certificate number, phone and CVV2 through the getters overridden here. getPrefillMobilePhone
 * either fills the prefill from the currently chosen card when re-signing, or asks the server
 * through get_prefill_mobile_phone.htm. trackEnterNormalBinBiz sends the entry event for the
 * normal card-input page.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 新增卡第2页Presenter
 * @see PayAddCard2Fragment
 */
public class PayAddCardSecondPresenter extends BaseAddCardPresenter<PayAddCard2Fragment> {
    /**
     * Phone from the arguments; when non-empty, it takes precedence over whatever the user types.
     */
    private String mobilePhone;

    /**
     * Pay-gate info from the arguments, exposed only through getBankPayGateInfo.
     */
    private BankPayGateInfo bankPayGateInfo;

    public PayAddCardSecondPresenter(PayAddCard2Fragment host) {
        this.host = host;
        // Assumes the host's activity is an SdkActivity.
        actv = (SdkActivity) host.getActivity();

        Bundle arg = host.getArguments();
        // Without arguments, none of these fields are set here.
        if (arg != null) {
            isCreditCard = arg.getBoolean("addcard_is_credit", false);
            cardNum = arg.getString("addcard_card_number");
            bankId = arg.getString("addcard_bank_id");
            accountName = arg.getString("addcard_account_name");
            mobilePhone = arg.getString("addcard_mobile_phone");
            prefillMobilePhone = (PrefillMobilePhone) arg.getSerializable("addcard_prefill_mobile_phone");
            bankPayGateInfo = (BankPayGateInfo) arg.getSerializable("addcard_bank_pay_gate_info");
            ocrQualityValue = arg.getString("addcard_bank_ocr_quality_value");
            ocrWarningCode = arg.getIntegerArrayList("addcard_bank_ocr_warning_code");
        }
    }

    public void initView() {
        host.initBankInputItemView(isCreditCard);
    }

    public void doneClick() {
        // An empty bankId is reported to Sentry under EP1934_P and the click is ignored.
        if (TextUtils.isEmpty(bankId)) {
            ExceptionUtil.uploadSentry("EP1934_P", "PayAddCardSecondPresenter bankId为空");
            return;
        }

        requestSupportBindPay(bankId);
    }

    public void getPrefillMobilePhone() {
        // The local path needs all three conditions: a CardPayActivity in re-sign mode and an
        // existing prefill object, which is then updated in place.
        if (actv instanceof CardPayActivity
                && ((CardPayActivity) actv).isResignCardPay()
                && prefillMobilePhone != null) {
            Card data = null;

            IPayChooser nowPayChooser = PayData.nowPayChooser;
            // A Card chooser wins. Otherwise the combined card is used for balance or
            // wallet-balance combined pay. With neither, the method returns without showing
            // anything.
            if (nowPayChooser instanceof Card) {
                data = (Card) nowPayChooser;
            } else if (PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay()) {
                data = PayData.getCombineCardInfo();
            }

            if (data == null) {
                return;
            }

            prefillMobilePhone.mobilePhone = data.getMobilePhone();
            // Marks the prefilled phone as the QuickPay type, tied to the card's quick pay id.
            prefillMobilePhone.phoneType = "QuickPay";
            prefillMobilePhone.quickPayId = data.getBankQuickPayId();
            host.showPrefillMobilePhone(data.getMobilePhone());
        } else {
            HttpClient.startRequest("get_prefill_mobile_phone.htm", new JsonBuilder().build(), false, actv,
                    new NetCallback<PrefillMobilePhone>() {
                        @Override
                        public void success(FragmentActivity activity, PrefillMobilePhone data) {
                            // The response is dropped if the page is gone or hidden. Otherwise it
                            // replaces the prefill, and the phone is shown only when non-empty.
                            if (host == null || !host.isVisible()) {
                                return;
                            }

                            prefillMobilePhone = data;
                            if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
                                host.showPrefillMobile(prefillMobilePhone.mobilePhone);
                            }
                        }
                    }, false);
        }
    }


    @Override
    protected String getCardAccountName() {
        // Precedence is BaseData.userName, then the account name from the arguments, then input
        // field 4. For example, an empty userName and accountName "abc" returns "abc".
        if (!TextUtils.isEmpty(BaseData.userName)) {
            return BaseData.userName;
        } else if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        return host.getInputLayout().getContent(4);
    }

    @Override
    protected String getCertNo() {
        // Index 2 of the input layout is read as the certificate number, and index 5 below as
        // CVV2.
        return host.getInputLayout().getContent(2);
    }

    @Override
    protected String getMobilePhone() {
        if (!TextUtils.isEmpty(mobilePhone)) {
            return mobilePhone;
        } else {
            return host.getMobilePhone();
        }
    }

    @Override
    protected String getCVV2() {
        return host.getInputLayout().getContent(5);
    }


    /**
     * 记录信用卡有效期
     */
    public void updateCreditExpire(String creditExpire) {
        // Kept in the inherited creditExpire field for the base presenter.
        this.creditExpire = creditExpire;
    }

    /**
     * 日志 回调
     */
    @Override
    protected void trackData(Map<String, String> data) {
        ((PayAddCard2Fragment) host).trackData("cardInfoInput", "nextButton", "callResult", data);
    }

    public BankPayGateInfo getBankPayGateInfo() {
        return bankPayGateInfo;
    }

    /**
     * Returns only the phone from the arguments, never the typed one.
     */
    public String getInputMobilePhone() {
        return this.mobilePhone;
    }

    /**
     * 普通绑卡输入页入口打点
     */
    public void trackEnterNormalBinBiz(final String cardBindType) {
        // Skipped when the host or its activity is gone. The data is built in provideData, when
        // the collector asks for it.
        if (host != null && host.getActivity() != null) {
            OnlyAddCardDataCollectBiz bizTrack = new OnlyAddCardDataCollectBiz("ENTER_NORMAL_BIND_CARD_INPUT", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    JSONObject data = new JSONObject();
                    LogicUtil.jsonPut(data, "payMethod", "newQuick");
                    LogicUtil.jsonPut(data, "cardBindType", cardBindType);

                    JSONObject ocrInfo = new JSONObject();
                    LogicUtil.jsonPut(ocrInfo, "isShow", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N");
                    LogicUtil.jsonPut(ocrInfo, "channel", "tencentCloud");
                    // The OCR info is nested as a JSON string rather than an object.
                    LogicUtil.jsonPut(data, "bankOcrInfo", ocrInfo.toString());
                    
                    // Adds the shared pay tracking fields, using the current balance deduction
                    // amount.
                    TrackEventBiz.addCbgCollectPayData(data, BaseData.balanceDeductAmount);
                    return data;
                }
            });
            bizTrack.execute(host.getActivity());
        }
    }
}
