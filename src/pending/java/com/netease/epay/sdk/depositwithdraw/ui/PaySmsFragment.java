/*
 * Collects an SMS verification code in a mock dialog and forwards send and pay requests to a
 * deposit or withdraw presenter picked from the business type. onCreateView builds the input
 * field, the send button and the error text, binds the pay button to the input, then creates the
 * presenter and calls its init. The send button calls back sendSms, which asks the presenter to
 * send. The presenter reports back through initSendSmsView and setIsBankSend. pay refuses to go on
 * until the send button has been used, then disables the done button and submits the code, and
 * payResponse resets the send button and clears the input.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositPaySmsPresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.WithdrawPaySmsPresenter;
import com.netease.epay.sdk.wallet.R;

public class PaySmsFragment extends PayFragment implements SendSmsButton.ISendSmsListener, IPaySms, IFullScreenDialogFragment {

    private EditText etInputSms;
    private SendSmsButton btnSendSms;
    private IPaySmsPresenter presenter;
    private SmsErrorTextView tvSmsError;

    public static PaySmsFragment getInstance() {
        return new PaySmsFragment();
    }

    @Override
    public void clickSendSmsButton() {
        btnSendSms.sendSms(true);
    }

    @Override
    public void initSendSmsView(boolean sendSuccess, CharSequence sendInfo) {
        LogUtil.v("#initSendSmsView：sendSuccess=%s, sendInfo=%s", sendSuccess, sendInfo);
        // The send result text becomes the input hint, so the user sees it where the code is
        // typed.
        etInputSms.setHint(sendInfo);
        LogicUtil.showSoftInput(etInputSms);
        // After a failed send the button's cold time is reset.
        if (!sendSuccess) {
            btnSendSms.resetColdTime();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The soft keyboard reopens after rotation only when orientation is not locked.
        if (!UiUtil.shouldLockScreenOrientation(getActivity())) {
            LogicUtil.showSoftInput(etInputSms, true);
        }
    }

    @Override
    protected void pay() {
        String msgCode = etInputSms.getText().toString();
        // Unless the send button's isClick flag is set, payment stops here with a prompt and the
        // done button stays enabled.
        if (!btnSendSms.isClick) {
            ToastUtil.show(getActivity(), "请先获取验证码，再支付！");
            return;
        }
        // The done button is disabled before the presenter call, so further taps on it do nothing
        // while the code is submitted.
        getView().findViewById(R.id.btn_done).setEnabled(false);
        if (presenter != null) {
            presenter.pay(msgCode);
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0018_P");
        }
    }

    @Override
    public void payResponse(Boolean success) {
        super.payResponse(success);
        // Passes the result to the send button's cold-time reset, then empties the code field for
        // the next attempt.
        btnSendSms.resetColdTime(success);
        etInputSms.setText("");
    }

    @Override
    public void sendSms() {
        if (presenter != null) {
            presenter.sendSms();
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0017_P");
        }
    }

    @Override
    public void setIsBankSend(boolean isBankSend) {
        tvSmsError.setIsBankSend(isBankSend);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater,
                                                 ViewGroup container,
                                                 Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epaysdk_frag_dw_sms, null);
        initView(layout);
        etInputSms = (EditText) layout.findViewById(R.id.et_input_sms);
        etInputSms.setHint("请先获取验证码");
        btnSendSms = (SendSmsButton) layout.findViewById(R.id.btn_send_sms);
        btnSendSms.setListener(this);
        // Ties the pay button's state to the contents of the code field.
        new EditBindButtonUtil(btnPay).addEditText(etInputSms);
        LogicUtil.showSoftInput(etInputSms, true);
        etInputSms.requestFocus();
        tvSmsError = (SmsErrorTextView) layout.findViewById(R.id.tv_receiving_sms_error);
        // business type 2 is deposit, anything else is withdraw
        if (CoreData.biz.type() == 2) {
            presenter = new DepositPaySmsPresenter(this);
        } else {
            presenter = new WithdrawPaySmsPresenter(this);
        }
        // init is called only after every view field is assigned, so any callback from the
        // presenter finds them set.
        presenter.init();
        return new MockDialogFragmentLayout(getActivity(), layout);
    }

    /**
     * Order of use here: init once after view creation, sendSms when the button asks for a code,
     * pay with the typed code.
     */
    public interface IPaySmsPresenter {
        void pay(String msgCode);

        void sendSms();

        void init();
    }
}
