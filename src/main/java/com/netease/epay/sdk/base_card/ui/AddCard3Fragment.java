/*
 * SMS verification-code step of card binding, shown as a full-screen mock dialog that wraps the
 * SMS layout. onViewCreated wires the title bar, the error text and the code input. The first
 * typed digit is tracked, and a completed code goes to clickDone, which does nothing here. The
 * title-bar close opens a retention dialog instead of leaving at once: its left button ends the
 * flow through onDialogBackPressed, and its right button reopens the keyboard. Tracking adds order
 * and real-name fields under the codeInput page.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.SmsAuthCodeEditText;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_card.R;

import java.util.HashMap;
import java.util.Map;

public class AddCard3Fragment extends SdkFragment implements IFullScreenDialogFragment {

    public static final int BIZ_MODE_ADDCARD_PAY = 1;
    public static final int BIZ_MODE_ADDCARD = 2;
    public static final int BIZ_MODE_FORGET_PWD_HAS_CARD = 3;
    public static final String KEY_PAY_SCHEMA_ID = "paySchemaId";
    public static final String KEY_RESEND_SMS_JSON = "reSendSmsJsonString";
    public static final String BIZ_MODE = "AddCard3SmsActivity_biz_mode";

    private ActivityTitleBar titleBar;
    private SmsErrorTextView tvSmsError;
    /**
     * 输入框
     */
    private SmsAuthCodeEditText etInputSms;

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because MockDialogFragmentLayout wraps it and serves as the
        // fragment's root view.
        View sourceView = inflater.inflate(R.layout.epaysdk_actv_addcard_sms, null);
        return new MockDialogFragmentLayout(getContext(), sourceView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (ActivityTitleBar) view.findViewById(R.id.atb);
        titleBar.setTitle("验证银行预留手机号");
        // Close is tracked as a back click and then asks for confirmation rather than dismissing.
        titleBar.setCloseListener(v -> {
            trackData("topNavigationBar", "back", "click", null);
            onCloseClick();
        });
        titleBar.setRightShow(false);
        tvSmsError = (SmsErrorTextView) view.findViewById(R.id.tv_receiving_sms_error_new);
        tvSmsError.setNoSmsType(2);

        etInputSms = (SmsAuthCodeEditText) view.findViewById(R.id.et_input_sms);
        // Focus comes before forceShowKeyboard below, so the keyboard opens on the code field.
        etInputSms.requestFocus();
        etInputSms.setOnTextInputListener(new SmsAuthCodeEditText.OnTextInputListener() {
            @Override
            public void onTextInputChanged(String value, int editTextInputLength) {
                // A length of 1 marks the first digit, so the input event is tracked once per
                // fresh entry.
                if (editTextInputLength == 1) {
                    trackData("codeInput", "codeInput", "input", null);
                }
            }

            @Override
            public void onTextInputCompleted(String smsCode) {
                // Fires when the code is complete and hands it to clickDone.
                clickDone(smsCode);
            }
        });
        forceShowKeyboard(etInputSms);
        updateViews(view);
    }

    /**
     * Hook that receives the finished code; it does nothing in this class.
     */
    protected void clickDone(String value) {



    }

    /**
     * Empties the code field and reopens the keyboard so the user can type again.
     */
    public void clearInput() {
        etInputSms.setText("");
        forceShowKeyboard(etInputSms);
    }

    protected String getPhone() {
        return null;
    }

    private void onCloseClick() {
        // Shown with the "RetainDialogFragment" tag on top of the current fragments; only the left
        // button leaves the page.
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getTitle() {
                return "收不到验证码？";
            }

            @Override
            public String getMsg() {
                return "请耐心等待，部分银行短信发送会有延迟，1分钟后可点击重新获取。";
            }

            @Override
            public String getLeft() {
                return "重新选择银行";
            }

            @Override
            public String getRight() {
                return "继续验证";
            }

            @Override
            public void leftClick() {
                trackData("cancelCodeInputPop", "reSelectBank", "click");
                // Leaving here goes through the same path as a back press: the dialog is dismissed
                // and the host activity finished.
                onDialogBackPressed();
            }

            @Override
            public void rightClick() {
                trackData("cancelCodeInputPop", "continueCodeInput", "click");
                forceShowKeyboard(etInputSms);
            }
        }), "RetainDialogFragment", getActivity());
    }

    @Override
    public boolean onDialogBackPressed() {

        // Dismisses with state loss allowed, finishes the host activity and returns true so the
        // caller does no further back handling.
        this.dismissAllowingStateLoss();
        getActivity().finish();
        return true;
    }

    /**
     * Convenience overload that passes a null map, which the four-argument version replaces with a
     * fresh one.
     */
    public void trackData(String page, String position, String event) {
        trackData(page, position, event, null);
    }

    public void trackData(String page, String position, String event, Map<String, String> dataMap) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // Keys already in a caller's map are overwritten by these three fields.
        dataMap.put("bizNo", BaseData.getBus().orderId);
        dataMap.put("isRealName", String.valueOf(BaseData.isRealName()));
        dataMap.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "codeInput", page, position, event, dataMap);
    }
}
