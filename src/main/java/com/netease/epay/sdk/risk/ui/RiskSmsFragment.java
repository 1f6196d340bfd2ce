/*
 * Builds the SMS risk-check page and routes its actions through an EpayRiskSmsPresenter. The
 * arguments from getInstance hold whether the mobile is a card's bank mobile, the risk type and
 * the mobile number. The send button calls back sendSms, and the done button passes the typed code
 * to verifySms. A failed check resets the send button's cool-down through onSmsVerifyFail. Both
 * buttons go through the presenter, which onCreateView creates before wiring them.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.presenter.EpayRiskSmsPresenter;

/**
 * 风控短信验证页：the code is sent to the mobile (masked) of the arguments, entered, and submitted
 * to the risk check; its risk type names which code it is (sms, voice, bank or account SMS).
 */
public class RiskSmsFragment extends RiskFragment implements SendSmsButton.ISendSmsListener {
    private static final String KEY_QUICK_PAY_MOBILE = "epaysdk_sms_isquickpaymobile";
    private static final String KEY_MOBILE = "epaysdk_sms_mobile";
    private static final String KEY_RISK_TYPE = "epaysdk_sms_riskType";

    protected SmsErrorTextView tvSmsError;
    protected SendSmsButton btnSendSms;
    private EpayRiskSmsPresenter presenter;

    public static RiskSmsFragment getInstance(boolean isQuickPayMobile, String riskType, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_QUICK_PAY_MOBILE, isQuickPayMobile);
        bundle.putString(KEY_RISK_TYPE, riskType);
        bundle.putString(KEY_MOBILE, mobile);
        RiskSmsFragment fragment = new RiskSmsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when the fragment has no arguments. The same value is reported as the challenge
     * type.
     */
    public String getRiskType() {
        return getArguments() == null ? null : getArguments().getString(KEY_RISK_TYPE);
    }

    @Override
    protected String getChallengeType() {
        return getRiskType();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created once and kept across view recreation, so a new view reuses the
        // same one.
        if (presenter == null) {
            presenter = new EpayRiskSmsPresenter(this);
        }
        View content = inflater.inflate(R.layout.epaysdk_frag_verify_sms, null);
        setupTitleBarAction((FragmentTitleBar) content.findViewById(R.id.ftb));
        String mobile = getArguments() == null ? null : getArguments().getString(KEY_MOBILE);
        // With a null or empty mobile, the layout's own text stays in place of the masked number.
        if (!TextUtils.isEmpty(mobile)) {
            ((TextView) content.findViewById(R.id.tv_addcardsms_top_info)).setText("验证码将发送至：" + LogicUtil.formatPhoneNumber(mobile));
        }
        tvSmsError = content.findViewById(R.id.tv_receiving_sms_error);
        // This must come after tvSmsError is assigned, because setNoSmsType writes to that view.
        setNoSmsType();
        btnSendSms = content.findViewById(R.id.btn_send_sms);
        // The button calls this fragment's sendSms, which forwards to the presenter.
        btnSendSms.setListener(this);
        final EditText etInputSms = content.findViewById(R.id.et_input_sms);
        // The code is read only when done is pressed, and an empty field is passed on as "".
        content.findViewById(R.id.btn_done).setOnClickListener(v -> verifySms(etInputSms.getText().toString()));
        setupRiskOtherAccount(content);
        setupVerifyAccount(content);
        return new MockDialogFragmentLayout(getActivity(), content);
    }

    @Override
    public void sendSms() {
        presenter.sendSms();
    }

    protected void verifySms(String sms) {
        presenter.verifySms(sms);
    }

    /**
     * Which help the "no SMS received" link shows: a card's bank mobile (2) or the account's (1).
     */
    protected void setNoSmsType() {
        // Missing arguments count as not a bank mobile, which gives type 1.
        boolean isQuickPayMobile = getArguments() != null && getArguments().getBoolean(KEY_QUICK_PAY_MOBILE);
        tvSmsError.setNoSmsType(isQuickPayMobile ? 2 : 1);
    }

    @Override
    public void onSmsVerifyFail(Boolean flagAuthCodeEffective) {
        // btnSendSms is only assigned in onCreateView, so a result arriving before the view exists
        // is ignored.
        if (btnSendSms != null) {
            // The presenter's flag about whether the sent code is still valid decides how the
            // cool-down is reset.
            btnSendSms.resetColdTime(flagAuthCodeEffective);
        }
    }
}
