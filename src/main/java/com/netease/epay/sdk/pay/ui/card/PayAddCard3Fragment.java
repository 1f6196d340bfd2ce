/*
 * SMS verification step of card binding inside the payment flow. newInstance stores the business
 * mode, bank, phone, quick pay and charge ids, the SMS data and the order amount in arguments.
 * onCreate picks a presenter from the mode (1 or 2) and lets it read its data from the saved
 * state, or from the arguments on first creation. Views, the done click and the phone lookup go
 * through that presenter, and saveExData writes its data back into the saved state. trackData adds
 * the quick pay id, order id, real-name flag and bind biz type to each code-input event.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.ui.AddCard3Fragment;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付流程，由绑卡逻辑引出的短信绑卡界面
 */
public class PayAddCard3Fragment extends AddCard3Fragment {
    private AddCard3SmsBasePresenter presenter = null;

    /**
     * @param bizMode 业务场景
     * @param phone   手机号
     */
    public static PayAddCard3Fragment newInstance(int bizMode, String bankId, String phone,
                                                  String quickPayId, String sms_attach,
                                                  String chargeId, AddCardInfoPay.Amount amount,
                                                  String results, String paySchemaId) {
        Bundle bundle = new Bundle();
        bundle.putInt("AddCard3SmsActivity_biz_mode", bizMode);
        bundle.putString("addcard_bank_id", bankId);
        bundle.putString("addcard_phone", phone);

        bundle.putString("reSendSmsJsonString", results);
        bundle.putString("addcard_quickPayId", quickPayId);
        bundle.putString("addcard_sms_attach", sms_attach);
        bundle.putString("addcard_chargeId", chargeId);
        bundle.putString("paySchemaId", paySchemaId);
        bundle.putParcelable("pay_order_amount", amount);

        PayAddCard3Fragment fragment = new PayAddCard3Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode defaults to 0, which falls into the error branch.
        int bizModel = getArguments().getInt("AddCard3SmsActivity_biz_mode", 0);
        switch (bizModel) {
            case 1: {
                presenter = new AddCardPay3SmsPresenter(this);
                break;
            }
            case 2: {
                presenter = new PayOnlyAddCard3SmsPresenter(this);
                break;
            }
            default: {
                ExceptionUtil.uploadSentry("EP1925_P", "PayAddCard3Fragment mode is error");
                ToastUtil.show(getActivity(), "出错了");
                // An unknown mode reports the error, shows a toast and closes the activity,
                // leaving presenter null for the null checks in later callbacks.
                getActivity().finish();
                return;
            }
        }
        // Saved state takes precedence over the arguments, so data written by saveExData is
        // restored after recreation.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        presenter.getExDatasBeforeView(bundle);
        trackData(null, null, "enter");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            ExceptionUtil.uploadSentry("EP1926_P", "PayAddCard3Fragment presenter is null");
            return;
        }
        presenter.initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null && outState != null) {
            presenter.saveExData(outState);
        }
    }

    @Override
    protected void clickDone(String phone) {
        if (presenter != null) {
            presenter.clickDone(phone);
        } else {
            ExceptionUtil.uploadSentry("EP1927_P", "PayAddCard3Fragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected String getPhone() {
        return presenter.getPhone();
    }

    @Override
    public void trackData(String ignoredLabel, String ignoredActionA, String commonA, Map<String, String> ignoredExtra) {
        // A fresh map is created when none is passed, so the extras below are always added.
        ignoredExtra = ignoredExtra == null ? new HashMap<String, String>() : ignoredExtra;
        if (presenter != null) {
            // quickPayId is added only when a presenter exists; the other extras come from global
            // data.
            ignoredExtra.put("quickPayId", presenter.quickPayId);
        }
        ignoredExtra.put("bizNo", BaseData.getBus().orderId);
        ignoredExtra.put("isRealName", String.valueOf(BaseData.isRealName()));
        ignoredExtra.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "codeInput", ignoredLabel, ignoredActionA, commonA, ignoredExtra);
    }
}
