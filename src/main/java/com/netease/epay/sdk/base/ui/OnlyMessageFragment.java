/*
 * Shows a message dialog with one button; pressing it dismisses the dialog and reports the code
 * and message to an optional callback. The factory methods put the code, message and button text
 * in the arguments and keep the callback in a field. onCreateView reads the values back and, when
 * needed, appends a standard error code to the message. It also turns phone numbers in the message
 * into tappable links.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorCodeUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base0.R;

public class OnlyMessageFragment extends SdkFragment implements View.OnClickListener {

    public static final String BTN_TEXT = "BTN_TEXT";
    /**
     * These keys must match between newInstance and onCreateView. The message key is upper case
     * while the code key is not.
     */
    public static final String KEY_MSG = "MSG"; // 注意 大写
    public static final String KEY_CODE = "code";



    public static OnlyMessageFragment getInstance(String msg) {
        // Uses an empty code and no callback, so the button only closes the dialog.
        return getInstance("", msg, null);
    }

    public static OnlyMessageFragment getInstance(String code, String msg, IOnlyMessageCallback callback) {
        return newInstance(code, msg, null, callback);
    }

    public static OnlyMessageFragment newInstance(String code, String message, String btnText, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CODE, code);
        bundle.putString(KEY_MSG, message);
        bundle.putString(BTN_TEXT, btnText);
        fragment.setArguments(bundle);
        // The callback is held in a field rather than in the arguments bundle.
        fragment.callback = callback;

        return fragment;
    }

    private String code;
    private String msg;
    private String btnText;

    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    public IOnlyMessageCallback callback;

    @Override
    public void onClick(View v) {
        this.dismissAllowingStateLoss();
        if (callback != null) {
            // Receives the message with any standard code already appended. Clearing the field
            // makes the callback fire at most once, even on repeated clicks.
            callback.callback(code, msg);
            callback = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_title_msg, null);
        Button btn = view.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(this);

        Bundle bundle = getArguments();
        // 消息后按需拼接标准错误码
        code = bundle.getString(KEY_CODE);
        msg = bundle.getString(KEY_MSG);
        // This appended form is what the dialog shows and what onClick later hands to the
        // callback.
        msg = ErrorCodeUtil.appendStdCodeIfNeed(code, msg);
        btnText = bundle.getString(BTN_TEXT);
        if (TextUtils.isEmpty(btnText)) {
            // Null or empty button text falls back to the default string resource.
            btnText = getString(R.string.epaysdk_known);
        }
        btn.setText(btnText);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvMsg = view.findViewById(R.id.tv_msg);

        if (!TextUtils.isEmpty(msg)) {
            // Link handling is only switched on when a phone number is found in the message.
            String catchPhoneNum = LogicUtil.catchPhoneNum(msg);
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);

            if (catchPhoneNum != null) {
                tvMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // An empty or null message hides the text view instead of leaving a blank line.
            tvMsg.setVisibility(View.GONE);
        }
        UiUtil.optimizeTextViewLinkify(tvMsg, getResources().getColor(R.color.epaysdk_text_link));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Fixes the width at 300 dp and lets the height follow the content. This is done in
            // onStart, once the dialog window exists.
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
