/*
 * Third step of the add-card flow, where the SMS code is entered and checked. onCreate reads the
 * biz mode from the arguments and picks the presenter for that mode; an unknown mode shows an
 * error, reports it and closes the activity. The presenter then reads its data from the arguments,
 * builds the views and checks the code. Tracking events carry the presenter's bank and quick-pay
 * ids.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.ui.AddCard3Fragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.presenter.AddCard3SmsBasePresenter;
import com.netease.epay.sdk.card.presenter.ForgetPwdHasCards3SmsPresenter;
import com.netease.epay.sdk.card.presenter.OnlyAddCard3SmsPresenter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.HashMap;
import java.util.Map;

public class OnlyAddCard3Fragment extends AddCard3Fragment {

    private AddCard3SmsBasePresenter presenter = null;

    private AddCardConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //业务模式
        int mode = getArguments().getInt("AddCard3SmsActivity_biz_mode", 0);
        switch (mode) {
            case 2:
                presenter = new OnlyAddCard3SmsPresenter(this);
                break;
            case 3:
                presenter = new ForgetPwdHasCards3SmsPresenter(this);
                break;
            default:
                ToastUtil.show(getActivity(), "出错了");
                ExceptionUtil.uploadSentry("EP0405_P", "OnlyAddCard3Fragment mode is error");
                // The activity is closed and onCreate returns with presenter still null, which
                // onViewCreated checks for.
                getActivity().finish();
                return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }

        // The presenter takes its bank, card and SMS data from the arguments before any view is
        // built, so initViews and the tracking below can use them.
        presenter.getExDatasBeforeView(getArguments());

        // The "enter" event goes out in onCreate, once the presenter exists, so it carries the
        // bank and quick-pay ids.
        trackData(null, null, "enter");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This null case is the unknown-mode path in onCreate; it is reported, and the views are
        // left unset.
        if (presenter == null) {
            ExceptionUtil.uploadSentry("EP0407", "OnlyAddCard3Fragment presenter is null");
            return;
        }

        presenter.initViews();
    }

    /**
     * 验证验证码
     *
     * @param verifyCode 验证码
     */
    @Override
    protected void clickDone(String verifyCode) {
        if (presenter != null) {
            presenter.clickDone(verifyCode);
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0406_P", "OnlyAddCard3Fragment presenter is null");
        }
    }

    @Override
    public void trackData(String action, String subAction, String element, Map<String, String> attr) {
        // A missing map is replaced; a map passed in is changed in place.
        if (attr == null) {
            attr = new HashMap<>();
        }
        if (presenter != null) {
            // Without a presenter these two ids are left out, but the event is still sent.
            attr.put("bankId", presenter.bankId);
            attr.put("quickPayId", presenter.quickPayId);
        }
        attr.put("isRealName", String.valueOf(BaseData.isRealName()));
        AddOrVerifyCardController.appendAppBizType(attr);
        attr.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        // Each event from this page is sent as "cardBind" / "codeInput".
        EpayDaTrackUtil.trackEvent("cardBind", "codeInput", action, subAction, element, attr);
    }


    public static OnlyAddCard3Fragment newInstance(int bizMode, String bankId, String bankCardNumber,
                                                   String phone, String certNum, String accountName,
                                                   String creditExpire, String cvv2, String quickPayId,
                                                   String smsAttach, String chargeId, boolean mustSetPwd, String prophoneType, String prophoneQuickPayId) {
        Bundle args = new Bundle();
        // bizMode must be 2 or 3 for onCreate to create a presenter; any other value ends the
        // page.
        args.putInt("AddCard3SmsActivity_biz_mode", bizMode);
        args.putString("addcard_bank_id", bankId);
        args.putString("addcard_card_number", bankCardNumber);
        args.putString("addcard_phone", phone);
        // The cert number is stored under a forget-password key while the other values use
        // "addcard_" keys; the presenter reads them by these exact names.
        args.putString("forget_pwdsms_certNum", certNum);
        args.putString("addcard_account_name", accountName);
        args.putString("addcard_creditExpire", creditExpire);
        args.putString("addcard_cvv2", cvv2);
        args.putString("addcard_quickPayId", quickPayId);
        args.putString("addcard_sms_attach", smsAttach);
        args.putString("addcard_chargeId", chargeId);
        args.putBoolean("addcardsms_must_set_pwd", mustSetPwd);
        args.putString("prefill_mobile_phonetype", prophoneType);
        args.putString("prefill_mobile_quickpayid",prophoneQuickPayId);

        OnlyAddCard3Fragment fragment = new OnlyAddCard3Fragment();
        fragment.setArguments(args);
        return fragment;
    }
}
