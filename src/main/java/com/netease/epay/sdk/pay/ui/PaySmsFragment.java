/*
 * Handles SMS or voice-call code verification for a payment, choosing between two layouts in
 * onCreateView. The older layout, a plain field with a send button, is used when the password-free
 * view is shown or the order amount is hidden; otherwise the newer code-entry widget is used. In
 * the older layout, pay() is reached from the button, from a six-character auto-submit or from an
 * IME action, and it calls clickDone. In the newer layout, a completed entry calls clickDone
 * directly. clickDone passes the code to the presenter, which is created and initialised before
 * any automatic send. The presenter can then call back through initSendSmsView, setIsBankSend and
 * payResponse. PayData.nowBaseVerifyItem decides whether the wording refers to an SMS or a phone
 * call.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.AutoSmsAuthCodeEditText;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsAuthCodeEditText;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.EpayPaySmsPresenter;

/**
 * 支付短信验证页面
 */
public class PaySmsFragment extends PayFragment implements SendSmsButton.ISendSmsListener, IPayDialogFragment {

    /**
     * Created and initialised in onCreateView; clickDone and sendSms check it for null and report
     * an error instead of throwing.
     */
    private IPaySmsPresenter presenter;

    /**
     * Assigned only in the older layout; etInputSmsNew and tvTopInfo are assigned only in the
     * newer one. Later methods pick the field using the same layout condition as onCreateView.
     */
    private AutoSmsAuthCodeEditText etInputSms;
    private SendSmsButton btnSendSms;
    private TextView tvTopInfo;
    /**
     * Resolved in onCreateView from the selected card's mobile, or else the account mobile, and
     * replaced by the policy's masked mobile when that is present.
     */
    private String cellPhoneNumber;
    private SmsErrorTextView tvSmsError;

    //为新短信界面所需属性
    private SmsAuthCodeEditText etInputSmsNew;

    private static final String KEY_SHOW_FACE_ENTRY = "platformShowFaceEntry";

    private static final String KEY_FROM_PAY_CHOOSER = "from_pay_chooser";

    /**
     * The flag is kept in the fragment arguments, so it is still there when the fragment is
     * recreated from saved state.
     */
    public static PaySmsFragment getInstance(boolean fromPayChooser) {
        PaySmsFragment paySmsFragment = new PaySmsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_PAY_CHOOSER, fromPayChooser);
        paySmsFragment.setArguments(bundle);
        return paySmsFragment;
    }

    private boolean isFromPayChooser() {
        // Without arguments this returns false, so the automatic send still happens.
        return getArguments() != null && getArguments().getBoolean(KEY_FROM_PAY_CHOOSER);
    }

    TextWatcher textWatcher = new SimpleTextWatcher() {

        private boolean isFirstInput = true;

        @Override
        public void onTextChanged(CharSequence sequence, int offset, int before,
                                  int count) {
            // A count above zero means characters were inserted; the tracking event fires only on
            // the first such change for this watcher.
            if (isFirstInput && count > 0) {
                isFirstInput = false;
                trackData(null, "verifyNameInput", "input", null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // 未展示订单金额时，输满6位自动提交（可由降级配置关闭）
            if (!showOrderAmountInfo()) {
                DemoteCfgData.PaySmsAutoConfig config = getDemotePaySmsAutoConfig();
                if (config == null || config.sixLenAuto) {
                    // Typing the sixth digit gives a length of exactly 6 and submits. A missing
                    // config leaves auto-submit on; only sixLenAuto set to false turns it off.
                    if (editable != null && editable.length() == 6) {
                        pay();
                    }
                }
            }
        }
    };

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rlContainer = inflater.inflate(R.layout.epaysdk_frag_paysms, null);
        if (TextUtils.isEmpty(PayData.nowBaseVerifyItem)) {
            // Defaulting to "SMS" makes isNormalSMS true, so the SMS wording is used.
            PayData.nowBaseVerifyItem = "SMS";
        }

        // Set before initView, from isNormalSMS: 3 for the SMS items and 9 otherwise.
        this.method = isNormalSMS() ? 3 : 9;

        initView(rlContainer);

        IPayChooser nowPayChooser = PayData.nowPayChooser;
        if (nowPayChooser instanceof PayCard) {
            cellPhoneNumber = ((PayCard) nowPayChooser).getMobilePhone();
        } else {
            cellPhoneNumber = BaseData.accountMobile;
        }
        BaseVerifyPolicy policy = PayData.getNowVerifyPolicy();
        if (policy != null
                && policy.baseItemRelateInfo != null
                && !TextUtils.isEmpty(policy.baseItemRelateInfo.maskMobile)) {
            cellPhoneNumber = policy.baseItemRelateInfo.maskMobile;
        }
        // The same condition appears again in payResponse and, split into branches, in
        // initSendSmsView, so those methods touch only the views this branch assigned.
        if (hasPasswdFreePayView() || !showOrderAmountInfo()) {
            rlContainer.findViewById(R.id.rl_older_sms_layout).setVisibility(View.VISIBLE);
            rlContainer.findViewById(R.id.rl_new_sms_layout).setVisibility(View.GONE);
            etInputSms = rlContainer.findViewById(R.id.et_input_sms);
            etInputSms.setHint("请先获取验证码");
            etInputSms.addTextChangedListener(textWatcher);
            if (!showOrderAmountInfo()) {
                addImeOptionAction(etInputSms);
            }
            btnSendSms = rlContainer.findViewById(R.id.btn_send_sms);
            btnSendSms.setListener(this);
            // 按降级配置决定是否隐藏提交按钮
            if (!showOrderAmountInfo()) {
                DemoteCfgData.PaySmsAutoConfig config = getDemotePaySmsAutoConfig();
                // With no config, btn_done keeps the visibility set in the layout.
                if (config != null) {
                    View btnDone = rlContainer.findViewById(R.id.btn_done);
                    if (btnDone != null) {
                        btnDone.setVisibility(config.hideSubmitBtn ? View.GONE : View.VISIBLE);
                    }
                }
            }
            tvSmsError = rlContainer.findViewById(R.id.tv_receiving_sms_error);

            new EditBindButtonUtil(btnPay).addEditText(etInputSms);

            // When the countdown ends, the hint goes back to the prompt asking the user to get a
            // code first.
            btnSendSms.setCountDownFinishListener(() -> etInputSms.setHint("请先获取验证码"));
        } else {
            /* 新短信发送输入短信验证码界面 */
            rlContainer.findViewById(R.id.rl_older_sms_layout).setVisibility(View.GONE);
            rlContainer.findViewById(R.id.rl_new_sms_layout).setVisibility(View.VISIBLE);
            tvSmsError = rlContainer.findViewById(R.id.tv_receiving_sms_error_new);
            btnSendSms = rlContainer.findViewById(R.id.btn_send_sms_new);
            btnSendSms.setListener(this);
            tvTopInfo = rlContainer.findViewById(R.id.tv_addcardsms_top_info);
            etInputSmsNew = rlContainer.findViewById(R.id.et_input_sms_new);
            // The completion callback calls clickDone directly, so the btnSendSms.isClick check in
            // pay() does not apply in this layout.
            etInputSmsNew.requestFocus();
            etInputSmsNew.setOnTextInputListener(new SmsAuthCodeEditText.OnTextInputListener() {
                @Override
                public void onTextInputCompleted(String text) {
                    clickDone(text);
                }

                @Override
                public void onTextInputChanged(String text, int start) {

                }
            });
            // Without a phone number the top line is left unset and the missing number is
            // reported.
            if (!TextUtils.isEmpty(cellPhoneNumber)) {
                updateSmsTopInfo(cellPhoneNumber);
            } else {
                ExceptionUtil.uploadSentry("EP1986", "PaySmsFragment cellPhoneNumber is null");
            }

            btnSendSms.setCountDownFinishListener(() -> {
                if (!TextUtils.isEmpty(cellPhoneNumber)) {
                    updateSmsTopInfo(cellPhoneNumber);
                }
            });
        }
        presenter = new EpayPaySmsPresenter(this);
        presenter.init();
        // Runs after presenter.init(), so any send it triggers finds the presenter ready.
        trySendSmsAuto();
        return new MockDialogFragmentLayout(getActivity(), rlContainer);
    }

    private void addImeOptionAction(EditText editText) {
        DemoteCfgData.PaySmsAutoConfig config = getDemotePaySmsAutoConfig();
        // Unlike six-character auto-submit, the IME action is off by default: it needs a config
        // with imeAuto set to true.
        if (config == null || !config.imeAuto) {
            return;
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fewer than 6 characters returns false, so the keyboard's own handling goes on;
                // for example, Done with 5 digits does not pay.
                if (v != null && v.getText().length() < 6) {
                    return false;
                }
                // Done, Next and Go all submit. An unspecified action with no key event also
                // submits, and so does an Enter key-down event.
                boolean matchDone = actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event == null);
                boolean matchKeyDown = event != null
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (matchDone || matchKeyDown) {
                    pay();
                    return true;
                }
                return false;
            }
        });
    }

    private DemoteCfgData.PaySmsAutoConfig getDemotePaySmsAutoConfig() {
        // Returns null when no global config is loaded, and callers treat that as the default
        // behaviour.
        return BaseData.sCfgData == null ? null : BaseData.sCfgData.paySmsAutoConfig;
    }

    private void trySendSmsAuto() {
        // 非从支付方式选择页进入时自动发送短信
        if (!isFromPayChooser()) {
            btnSendSms.sendSms(true);
        }
    }

    /**
     * Maps the verify item to the no-SMS type: QUICK_PAY_SMS gives 2, MOBILE_SMS 1, QUICK_PAY_VVC
     * 8 and MOBILE_VVC 7. Any other item, including "SMS", leaves the type unchanged.
     */
    public void setIsBankSend(boolean isBankSend) {
        tvSmsError.setIsBankSend(isBankSend);
        if ("QUICK_PAY_SMS".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(2);
        } else if ("MOBILE_SMS".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(1);
        } else if ("QUICK_PAY_VVC".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(8);
        } else if ("MOBILE_VVC".equals(PayData.nowBaseVerifyItem)) {
            tvSmsError.setNoSmsType(7);
        }
    }

    /**
     * 点击验证完成
     *
     * @param smsAuthCode 短信验证码
     */
    private void clickDone(String smsAuthCode) {
        if (presenter != null) {
            presenter.pay(smsAuthCode);
        } else {
            ExceptionUtil.uploadSentry("EP1945_P", "PaySmsFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected void pay() {
        super.pay();
        // If the send button was never used (isClick is false), a toast asks the user to get a
        // code first and nothing is submitted.
        if (!btnSendSms.isClick) {
            ToastUtil.show(getActivity(), "请先获取验证码，再支付！");
            return;
        }

        // btn_done is disabled before submitting, and the code is read from etInputSms, the older
        // layout's field.
        getView().findViewById(R.id.btn_done).setEnabled(false);
        clickDone(etInputSms.getText().toString());
    }

    @Override
    public void payResponse(Boolean success) {
        super.payResponse(success);
        // The send button's cooldown is reset using the payment result.
        btnSendSms.resetColdTime(success);
        if (hasPasswdFreePayView() || !showOrderAmountInfo()) {
            etInputSms.setText("");
        } else {
            etInputSmsNew.setText("");
        }
    }

    @Override
    public void sendSms() {
        if (presenter != null) {
            presenter.sendSms();
        } else {
            ExceptionUtil.uploadSentry("EP1944_P", "PaySmsFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    private void updateSmsTopInfo(String cellPhoneNumber) {
        // The SMS items say a code will be sent to the number; the other items say a free call
        // will be placed to it.
        if (isNormalSMS()) {
            LogicUtil.showSmsMobile(tvTopInfo, "验证码将发送至：" + cellPhoneNumber);
        } else {
            LogicUtil.showSmsMobile(tvTopInfo, "网易免费电话拨打至：" + cellPhoneNumber);
        }
    }

    /**
     * 初始化发送短信后的提示显示
     *
     * @param hasSnd 是否已发送
     * @param tip    提示信息
     */
    public void initSendSmsView(boolean hasSnd, CharSequence tip) {
        // Example: a normal SMS item with hasSnd set to true gives "已发送至：" plus the number. A
        // non-SMS item always gets the phone-call text, whatever hasSnd is.
        String str = "";
        if (isNormalSMS()) {
            if (hasSnd) {
                str = "已发送至：" + cellPhoneNumber;
            } else {
                str = "将发送至：" + cellPhoneNumber;
            }
        } else {
            str = "电话拨打至：" + cellPhoneNumber;
        }
        // Follows the layout choice. The password-free view, or a hidden order amount, uses the
        // older field's hint. Otherwise the newer layout gets top text (for SMS items only) and
        // keyboard focus on the code widget.
        if (hasPasswdFreePayView()) {
            etInputSms.setHint(str);
            forceShowKeyboard(etInputSms);
        } else if (showOrderAmountInfo()) {
            if (isNormalSMS()) {
                LogicUtil.showSmsMobile(tvTopInfo, "验证码" + str);
            }
            forceShowKeyboard(etInputSmsNew);
        } else {
            etInputSms.setHint(str);
            forceShowKeyboard(etInputSms);
        }

        if (!hasSnd) {
            // When hasSnd is false, the send button's cooldown is reset through the no-argument
            // resetColdTime.
            btnSendSms.resetColdTime();
        }
    }


    public boolean isNormalSMS() {
        // Calling equals on the constants makes a null verify item return false, just like any VVC
        // item.
        return "SMS".equals(PayData.nowBaseVerifyItem)
                || "MOBILE_SMS".equals(PayData.nowBaseVerifyItem)
                || "QUICK_PAY_SMS".equals(PayData.nowBaseVerifyItem);
    }

    public interface IPaySmsPresenter {
        void sendSms();

        void pay(String smsAuthCode);

        void init();
    }
}
