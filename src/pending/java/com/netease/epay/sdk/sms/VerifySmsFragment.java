/*
 * Hosts the screen where the user requests and enters an SMS or voice verification code, handing
 * the network work to a presenter. onCreate picks that presenter from three inputs: the routed
 * controller's wallet-balance flag, the isVoice argument and whether quickPayId is empty.
 * newInstance packs the arguments that onCreate and the VerifySmsPresenter constructor later read,
 * so a fragment built another way must still carry them. onViewCreated binds the views and, for
 * SMS, may start sending at once. The presenter then calls back into initSendSmsView and
 * verifyFail to update the UI. Closing reports a user abort to the controller, and refreshMobile
 * re-reads the phone number after the user changes it.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import java.util.HashMap;
import java.util.Map;

public class VerifySmsFragment extends VerifyFragment implements SendSmsButton.ISendSmsListener, View.OnClickListener {

    private TextView tvHint;
    private TextView tvTips;
    private EditText etInputSms;

    private SendSmsButton btnSendSms;

    /**
     * Read from the arguments in onCreate; true selects a voice presenter, replaces the hint with
     * the free-call text and hides the not-received view.
     */
    private boolean isVoice;
    /**
     * Shown in the hint and passed to errorTextView; refreshMobile replaces it only when the
     * account info returns a non-empty number.
     */
    private String mobile;
    /**
     * Empty or null picks the plain presenters and not-received type 1; otherwise the quick-pay
     * presenters and type 2 are used.
     */
    private String quickPayId;

    protected SmsErrorTextView errorTextView;

    /**
     * label() feeds the hint, title and tips texts, title() is used by the full-page title bar
     * only when non-empty, and sendSms/verifySms fire the requests.
     */
    interface IVerifySmsPresenter {
        String label();

        void sendSms();

        void verifySms(String vCode);

        String title();
    }

    protected IVerifySmsPresenter presenter;

    public VerifySmsFragment() {
    }

    /**
     * isFullPage picks the full-page subclass, otherwise the bottom-dialog one; the bundle keys
     * must match those read in onCreate and in the VerifySmsPresenter constructor.
     */
    public static VerifySmsFragment newInstance(boolean isFullPage, String mobilePhone, String uuid, String title, String tips, boolean isVoice, String quickPayId, String businessType) {
        VerifySmsFragment frag;
        if (isFullPage) {
            frag = new VerifySmsFullPageFragment();
        } else {
            frag = new VerifySmsBottomDialogFragment();
        }
        Bundle args = new Bundle();
        args.putString("mobile", mobilePhone);
        args.putString("uuid", uuid);
        args.putString("title", title);
        args.putString("tips", tips);
        args.putBoolean("isVoice", isVoice);
        args.putString("quickPayId", quickPayId);
        args.putString("businessType", businessType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Runs after the phone number is changed from errorTextView. It fetches account info and, only
     * if a response arrives, the fragment is not detached and the number is non-empty, updates the
     * hint, error view and presenter. It then clears the typed code and resets the send button's
     * cooldown so a code can be requested for the new number.
     */
    private void refreshMobile() {
        HttpClient.startRequest("get_account_info.htm", new JsonBuilder().build(), false, getActivity(), new NetCallback<AccountInfoDto>() {
            @Override
            public void success(FragmentActivity fm, AccountInfoDto response) {
                if (response != null && !isDetached()) {
                    String newMobile = response.getMobile();
                    if (!TextUtils.isEmpty(newMobile)) {
                        mobile = newMobile;
                        tvHint.setText(getString(R.string.epaysdk_xx_will_send2_xx, presenter.label(), mobile));
                        errorTextView.setPhoneNum(mobile);
                        // instanceof also matches subclasses of VerifySmsPresenter; other
                        // presenters keep the number they started with.
                        if (presenter instanceof VerifySmsPresenter) {
                            //把新手机号同步给presenter，用于发送验证码后的提示文案
                            ((VerifySmsPresenter) presenter).mobilePhone = mobile;
                        }
                        etInputSms.setText(""); //清空输入框
                        btnSendSms.resetColdTime();
                    }
                }
            }
        });
    }

    /**
     * Called by the presenter after a send attempt. Success passes true, true, so the keyboard
     * opens and the countdown keeps running. Failure passes false, false, so the cooldown is reset
     * and the user can request again at once.
     */
    public void initSendSmsView(String businessLabel, CharSequence errorTips, boolean hideErrorDialog, boolean letSmsCountdown) {
        etInputSms.setHint(businessLabel);
        tvHint.setText(errorTips);
        if (hideErrorDialog) {
            forceShowKeyboard(etInputSms);
        }
        if (!letSmsCountdown)
            if (btnSendSms != null) {
                btnSendSms.resetColdTime();
            }
    }

    @LayoutRes
    protected int layoutRes() {
        return R.layout.epaysdk_frag_verify_sms;
    }

    @Override
    public void onClick(View v) {
        /**
         * btn_done
         * */
        if (v.getId() == R.id.btn_done) {
            String sms = etInputSms.getText().toString();
            // Only the send button's isClick flag is checked here; the text is passed to the
            // presenter exactly as typed.
            if (!btnSendSms.isClick) {
                ToastUtil.show(getActivity(), R.string.epaysdk_verify_code_empty_warning);
            } else {
                trackData(null, "finishButton", "click", null);
                // Without a presenter the user only sees a toast and an error code is uploaded
                // instead of verifying.
                if (presenter != null) {
                    presenter.verifySms(sms);
                } else {
                    ToastUtil.show(getActivity(), "出错了");
                    ExceptionUtil.uploadSentry("EP0605_P");
                }
            }
        } else if (v == errorTextView) {
            trackData(null, "notReceived", "click", null);
        }
    }

    /**
     * Shared by the title bar close button (and the back button in the full-page subclass). It
     * dismisses first, then reports USER_ABORT to the routed controller, or falls back to a
     * failure callback when no controller is registered.
     */
    protected View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackData(null, "back", "click", null);
            dismissAllowingStateLoss();
            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            } else {
                ExitUtil.failCallback("FC0000", "用户手动退出该业务");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but VerifySmsPresenter's constructor and onViewCreated read
        // them without a null check, so they must be set before this runs.
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
            isVoice = getArguments().getBoolean("isVoice");
            quickPayId = getArguments().getString("quickPayId");
        }

        // The wallet-balance flag overrides both arguments. Otherwise, for example, isVoice false
        // with a non-empty quickPayId gives VerifyQuickSmsPresenter. The presenter must exist here
        // because onCreateView already calls presenter.label().
        VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
        if (controller != null && controller.isCbgWalletBalancePay) { //钱包余额
            presenter = new VerifyECardPayPresenter(this);
        } else {
            if (isVoice) {
                //语音
                presenter = TextUtils.isEmpty(quickPayId) ? new VerifyVoicePresenter(this) : new VerifyQuickVoicePresenter(this);
            } else {
                //短信
                presenter = TextUtils.isEmpty(quickPayId) ? new VerifySmsPresenter(this) : new VerifyQuickSmsPresenter(this);
            }
        }

        trackData(null, null, "enter", null);
    }

    //如不做UI拓展，用统一的顶层title
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the title is set here, before onViewCreated binds the other
        // views.
        View view = inflater.inflate(layoutRes(), null);
        onInitTitleView(view);
        return view;
    }

    /**
     * titleBarId lets subclasses point at a different title bar; when the layout has none, nothing
     * is set and null is returned.
     */
    protected TitleBar onInitTitleView(View view) {
        TitleBar titleBar = view.findViewById(titleBarId());
        if (titleBar != null) {
            titleBar.setTitle(getString(R.string.epaysdk_input_xx, presenter.label())); //此处为ftb
            titleBar.setCloseListener(closeClick);
        }
        return titleBar;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        etInputSms = rootView.findViewById(R.id.et_input_sms);
        btnSendSms = rootView.findViewById(R.id.btn_send_sms);
        tvTips = rootView.findViewById(R.id.tv);
        tvHint = rootView.findViewById(R.id.tv_hint);

        final Button btnSend = rootView.findViewById(R.id.btn_done);

        // Placeholder until initSendSmsView replaces it with the label after a send attempt.
        etInputSms.setHint("请先获取验证码");
        tvHint.setText(getString(R.string.epaysdk_xx_will_send2_xx, presenter.label(), mobile));

        tvTips.setText(getString(R.string.epaysdk_input_xx_2verify_id, presenter.label()));
        btnSend.setText(R.string.epaysdk_ok);
        btnSendSms.setListener(this);
        tvHint.setVisibility(View.VISIBLE);
        btnSend.setOnClickListener(this);

        new EditBindButtonUtil(btnSend).addEditText(etInputSms);

        etInputSms.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when text is inserted at position 0 with nothing replaced. For
                // example, typing the first digit into an empty field gives start 0, before 0,
                // count 1 and is tracked; the second digit has start 1 and is not.
                if (start == 0 && before == 0) {
                    trackData(null, "codeInput", "input", null);
                }
            }
        });
        // A non-empty tips argument overrides the default tips text set above.
        String tipsText = getArguments().getString("tips");
        if (!TextUtils.isEmpty(tipsText)) {
            tvTips.setText(tipsText); //使用Arguments中的数据
        }

        errorTextView = rootView.findViewById(R.id.tv_receiving_sms_error);

        if (isVoice) { //语音不进行自动发送验证码
            // For voice, the hint becomes the free-call text and the not-received view is hidden.
            tvHint.setText(getString(R.string.epaysdk_ne_freephone_call_xx, mobile));
            errorTextView.setVisibility(View.GONE);
        } else {
            // The base fragment always auto-sends; subclasses override autoSendSms to hold back.
            if (autoSendSms())
                btnSendSms.sendSms(true);
            int type = TextUtils.isEmpty(quickPayId) ? 1 : 2;
            errorTextView.setNoSmsType(type);
            errorTextView.setPhoneNum(mobile);
        }

        errorTextView.setOuterOnClickListener(this);
        // Changing the phone from the not-received view triggers refreshMobile.
        errorTextView.setModifyPhoneSuccessAction(new Runnable() {
            @Override
            public void run() {
                refreshMobile();
            }
        });
    }

    protected boolean autoSendSms() {
        return true;
    }

    @Override
    public void sendSms() {
        trackData(null, "getCodeButton", "click", null);
        if (presenter != null) {
            presenter.sendSms();
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0606_P");
        }
    }

    protected int titleBarId() {
        return R.id.ftb;
    }

    /**
     * Only the full-page subclass records events. It adds isRealName, writing into the caller's
     * map when one is passed and into a new map otherwise.
     */
    public void trackData(String page, String control, String action, Map<String, String> param) {
        if (this instanceof VerifySmsFullPageFragment) {
            Map<String, String> finalParam = (param == null) ? new HashMap<>() : param;
            finalParam.put("isRealName", String.valueOf(BaseData.isRealName()));
            EpayDaTrackUtil.trackEvent("payPasswordFind", "codeVerify", page, control, action, finalParam);
        }
    }

    @Override
    public void verifyFail(NewBaseResponse response) {
        etInputSms.setText("");
    }
}
