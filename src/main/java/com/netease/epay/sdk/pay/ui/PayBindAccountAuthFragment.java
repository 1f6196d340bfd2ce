/*
 * Shows the authorization step for paying with a bound account, in one of two modes chosen by
 * PayData.checkBindMobileInfo.needSmsVerify. With verification, the user confirms or types a
 * mobile number, requests an SMS code through send_auth_code.htm and submits it to
 * validate_auth_code.htm. Without it, only the masked number is shown and confirming goes straight
 * on. Both modes end by opening PayBindAccountFragment, while the close, back and system back
 * actions all go through exitPay. verifyMobile carries the number from sending to validating, and
 * a successful validation writes it back into the shared PayData.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ClearEditText;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SimpleEditText;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.listener.BackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as a full-screen step and also handles system back, so back presses leave the payment
 * instead of returning to an earlier screen.
 */
public class PayBindAccountAuthFragment extends SdkFragment implements IFullScreenDialogFragment, BackPressedListener {
    private ClearEditText etAccount;
    private TextView tvModify;
    private SimpleEditText etInputSms;
    private SendSmsButton sendSmsButton;
    private Button btnNext;
    /**
     * Holds the number the code is sent to and checked against: the unmasked server number when
     * one is prefilled, otherwise the typed number once send_auth_code.htm succeeds. It is nulled
     * whenever the account field is edited.
     */
    private String verifyMobile;
    /**
     * Built while btnNext is still null, because field initializers run before onCreateView.
     * initView later clears its fields and passes the real button with setButton.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);
    /**
     * True while the prefilled masked number is on screen and editable. The first edit then wipes
     * the whole field instead of letting the user change one masked character.
     */
    boolean showMobilePhone = false;

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and wrapped in a MockDialogFragmentLayout, which
        // is returned as the fragment's view.
        View contentView = inflater.inflate(R.layout.epaysdk_frag_pay_bind_account_auth, null);
        initTitleBar((FragmentTitleBar)contentView.findViewById(R.id.ftb));
        initView(contentView);
        trackData(null, null, "enter", null);
        // Marks the shared payment data as being in the bind-account flow from the moment this
        // screen is created.
        PayData.paySubBizType = "bindAccountPay";
        return new MockDialogFragmentLayout(getActivity(), contentView);
    }

    private void initTitleBar(FragmentTitleBar titleBar){
        // The title reflects the mode: rebinding the payment account when an SMS check is needed,
        // otherwise an authorization prompt.
        if (PayData.checkBindMobileInfo.needSmsVerify)
            titleBar.setTitle("换绑支付账号");
        else
            titleBar.setTitle("授权提示");
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPay();
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPay();
            }
        });
    }

    private void initView(View contentView) {
        etAccount = contentView.findViewById(R.id.etAccount);
        tvModify = contentView.findViewById(R.id.tvModify);
        etInputSms = contentView.findViewById(R.id.etInputSms);
        sendSmsButton = contentView.findViewById(R.id.btnSendSms);
        btnNext = contentView.findViewById(R.id.btn_done);

        // The SMS mode shows the account and code inputs and hides the plain masked-number label.
        // The else branch does the reverse.
        if (PayData.checkBindMobileInfo.needSmsVerify){
            ((SmsErrorTextView) contentView.findViewById(R.id.tv_receiving_sms_error)).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rlAccountContainer).setVisibility(View.VISIBLE);
            etAccount.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rlSmsContainer).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.tv_phone_auth)).setVisibility(View.GONE);

            ((SmsErrorTextView) contentView.findViewById(R.id.tv_receiving_sms_error)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoSmsFragment noSmsFragment =   NoSmsFragment.getInstance(getString(R.string.epaysdk_acid_no_sms_tips, BaseData.getSerivcePhone()));
                    noSmsFragment.show(getFragmentManager(), "noSmsFragment");
                }
            });

            sendSmsButton.setListener(new SendSmsButton.ISendSmsListener() {
                @Override
                public void sendSms() {
                    sendSmsAction();
                }
            });

            // Without a known number, sending stays disabled until the user types 11 characters.
            // With one, the code is requested at once and focus moves to the code field.
            if (TextUtils.isEmpty(PayData.checkBindMobileInfo.mobile)){
                sendSmsButton.setEnabled(false);
                etAccount.requestFocus();
                forceShowKeyboard(etAccount);
            } else {
                verifyMobile = PayData.checkBindMobileInfo.mobile;
                // The masked text is set before the TextWatcher below is attached, so this setText
                // does not trigger the clearing logic.
                etAccount.setText(PayData.checkBindMobileInfo.maskedMobile);
                setAccountInputView();
                sendSmsButton.sendSms(true);
                etInputSms.requestFocus();
                // The keyboard is shown after a delay of 500, unlike the undelayed call in the
                // other branch.
                forceShowKeyboard(etInputSms, 500);
            }

            etAccount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trace for a prefilled number: the first keystroke calls
                    // clearAccountInputView, whose setText("") runs this watcher again.
                    // showMobilePhone is then false, so verifyMobile is nulled and sending is
                    // disabled because the length is 0.
                    if (showMobilePhone) {
                        clearAccountInputView();
                    } else {
                        verifyMobile = null;
                    }
                    // Any change to the number restarts the send cooldown, so a new number can get
                    // a code right away.
                    sendSmsButton.resetColdTime();
                    // Sending is allowed only for exactly 11 characters. For example, 10 or 12
                    // keeps the button disabled.
                    sendSmsButton.setEnabled(s.toString().length() == 11);
                }
            });

            // Both the code field and the account field are registered with the helper that owns
            // btnNext.
            util.clearEditTexts();
            util.setButton(btnNext);
            util.addEditText(etInputSms);
            util.addEditText(etAccount);
        } else {
            ((SmsErrorTextView) contentView.findViewById(R.id.tv_receiving_sms_error)).setVisibility(View.GONE);
            contentView.findViewById(R.id.rlAccountContainer).setVisibility(View.GONE);
            etAccount.setVisibility(View.GONE);
            contentView.findViewById(R.id.rlSmsContainer).setVisibility(View.GONE);
            ((TextView)contentView.findViewById(R.id.tv_phone_auth)).setVisibility(View.VISIBLE);
            // Without a masked number, the label keeps its layout text.
            if (!TextUtils.isEmpty(PayData.checkBindMobileInfo.maskedMobile)){
                ((TextView)contentView.findViewById(R.id.tv_phone_auth)).setText(PayData.checkBindMobileInfo.maskedMobile);
            }
        }

        ArrayList<SignAgreementInfo> agreementInfos = PayData.checkBindMobileInfo.agreementInfos;
        // The agreement line is filled only for a non-null, non-empty list. LinkMovementMethod
        // makes its links respond to taps.
        if (agreementInfos != null && agreementInfos.size() > 0) {
            TextView tvProtocol = contentView.findViewById(R.id.tv_protocol);
            tvProtocol.setText(SignAgreementInfo.toLinkableText(getContext(),
                    getString(R.string.epaysdk_read_and_agree), PayData.checkBindMobileInfo.agreementInfos));
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            tvProtocol.setHighlightColor(Color.TRANSPARENT);//将TextView点击态的Highlight色值置为透明
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackData(null, "confirmAuth", "click", null);
                // In SMS mode, confirming must first pass code validation. Otherwise it opens the
                // next fragment directly.
                if (PayData.checkBindMobileInfo.needSmsVerify) {
                    validateSmsAction();
                } else {
                    PayBindAccountFragment.showPayBindAccountFragment(getActivity());
                }
            }
        });
    }


    private void setAccountInputView() {
        // When input is forbidden, the field is disabled and the masked number cannot be changed.
        // Otherwise a modify link appears that clears it, and the clear icon is hidden while the
        // masked text is shown.
        if (PayData.checkBindMobileInfo.inputMobileForbidden) {
            etAccount.setEnabled(false);
        } else {
            showMobilePhone = true;
            etAccount.setEnabled(true);
            etAccount.setShowClearIcon(false);
            tvModify.setVisibility(View.VISIBLE);
            tvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAccountInputView();
                }
            });
            etAccount.setClearIconVisible(false);
        }
    }
    /**
     * Returns the field to plain entry. It resets showMobilePhone first so the watcher fired by
     * setText("") does not call back into this method.
     */
    private void clearAccountInputView() {
        showMobilePhone = false;
        etAccount.setText("");
        etAccount.requestFocus();
        tvModify.setVisibility(View.GONE);
        etAccount.setClearIconVisible(false);
        etAccount.setShowClearIcon(true);
        verifyMobile = null;
    }

    /**
     * Ends the payment as a user abort through the registered pay controller. If none is
     * registered, it reports failure directly with a fixed code and message.
     */
    private void exitPay() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            payController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        } else {
            //兜底逻辑
            ExitUtil.failCallback("FC0000", "用户手动退出该业务");
        }
    }

    private void sendSmsAction() {
        // Prefers the stored unmasked number, because the field may only hold the masked form.
        final String mobile = TextUtils.isEmpty(verifyMobile)? etAccount.getText().toString(): verifyMobile;
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "businessType", "bindMobileAuth");
        LogicUtil.jsonPut(jsonObject, "smsType", "MOBILE_SMS");
        LogicUtil.jsonPut(jsonObject, "mobile", mobile);
        HttpClient.startRequest("send_auth_code.htm", jsonObject, false, getActivity(), new NetCallback<Object>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // After an unhandled failure, the cooldown is reset so the user can request a code
                // again.
                sendSmsButton.resetColdTime();
            }
            @Override
            public void success(FragmentActivity activity, Object data) {
                // Only a successful send stores the number, and validation then uses that exact
                // number.
                verifyMobile = mobile;
            }
        });
    }

    private void validateSmsAction() {
        // An empty code only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(etInputSms.getText().toString())){
            ToastUtil.show(getActivity(), getString(R.string.epaysdk_input_sms_code));
            return;
        }
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "businessType", "bindMobileAuth");
        LogicUtil.jsonPut(jsonObject, "smsType", "MOBILE_SMS");
        // Validation uses verifyMobile rather than the field text, matching the number the code
        // was sent to.
        LogicUtil.jsonPut(jsonObject, "mobile", verifyMobile);
        LogicUtil.jsonPut(jsonObject, "validContent", etInputSms.getText().toString());
        HttpClient.startRequest("validate_auth_code.htm", jsonObject, false, getActivity(), new NetCallback<Object>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (response != null){
                    // The server's flagAuthCodeEffective is passed along when the cooldown is
                    // reset after a failed check. The entered code is then cleared so the user
                    // retypes it.
                    sendSmsButton.resetColdTime(response.flagAuthCodeEffective);
                }
                etInputSms.setText("");
                // For this return code, a dialog shows the server's message. Cancel ends the
                // payment with that code and message, and the re-enter button runs no code here,
                // leaving the user on this screen.
                if (response != null && "069140".equals(response.retcode)) {
                    //无可用账号
                    TwoButtonMessageFragment bankCardWran = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                        @Override
                        public String getLeft() {
                            return "取消";
                        }

                        @Override
                        public String getMsg() {
                            return response.retdesc;
                        }

                        @Override
                        public String getRight() {
                            return "重新输入";
                        }

                        @Override
                        public void leftClick() {
                            PayController payController = (PayController) ControllerRouter.getController("pay");
                            if (payController != null) {
                                payController.deal(new BaseEvent(response.retcode, response.retdesc, getActivity()));
                            } else {
                                //兜底逻辑
                                ExitUtil.failCallback(response.retcode, response.retdesc);
                            }
                        }

                        @Override
                        public void rightClick() {
                        }
                    });
                    bankCardWran.show(PayBindAccountAuthFragment.this.getFragmentManager(),"errorDialog");
                    trackData("noAvailableAccountWindow", null, "exposure", null);
                    // Returning true marks the failure as handled here. Every other failure goes
                    // to the default handling in the superclass.
                    return true;
                }
                return super.parseFailureBySelf(response);
            }

            @Override
            public void success(FragmentActivity activity, Object data) {
                // Saves the verified number into the shared data before moving on, so later steps
                // see the number that passed the check.
                PayData.checkBindMobileInfo.mobile = verifyMobile;
                PayBindAccountFragment.showPayBindAccountFragment(getActivity());
            }
        });

    }

    @Override
    public boolean handleBackPressed() {
        // System back acts like the title bar's back and close buttons.
        exitPay();
        return true;
    }

    public static void showPayBindAccountAuthFragment(FragmentActivity activity) {
        // Entry point for callers. It places a new instance in the given activity through
        // LogicUtil.
        LogicUtil.showFragmentInActivity(new PayBindAccountAuthFragment(), activity);
    }


    /**
     * Every event is sent under the bindAuth category, and a null params map is replaced with a
     * new one.
     */
    public void trackData(String event, String keyAction, String ext, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The grey group from the bind-mobile info is added to every event and replaces any
        // greyGroup entry the caller passed.
        params.put("greyGroup", PayData.checkBindMobileInfo.getGreyGroup());
        EpayDaTrackUtil.trackEvent("bindAuth", "bindAuth", event, keyAction, ext, params);
    }
}
