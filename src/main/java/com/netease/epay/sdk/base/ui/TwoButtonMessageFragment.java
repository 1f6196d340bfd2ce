/*
 * Message dialog with a left button and an optional right button, whose text and click handling
 * all come from a TwoBtnFragCallback set on the instance. getInstance puts the link-underline flag
 * in the arguments and the callback in a field. onCreateView reads the flag, takes its layout from
 * getInflaterLayout so subclasses can swap it, and fills the views from the callback. The callback
 * is dropped after an auto-dismissing click. onDismiss forwards to it once and then clears it.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base0.R;

public class TwoButtonMessageFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Argument key for whether text links are underlined; VerticalTwoButtonMessageFragment writes
     * the same key.
     */
    public static final String KEY_SHOWLINKUNDERLINE = "showLinkUnderLine";

    private boolean showLinkUnderLine;

    public TwoBtnFragCallback callback;

    /**
     * Adds nothing to TwoBtnFragCallback; extending it is the same as extending
     * TwoBtnFragCallback.
     */
    public static abstract class ITwoBtnFragCallback extends TwoBtnFragCallback {

    }

    public static TwoButtonMessageFragment getInstance(TwoBtnFragCallback twoBtnFragCallback) {
        return getInstance(false, twoBtnFragCallback);
    }

    public static TwoButtonMessageFragment getInstance(boolean showLinkUnderLine, TwoBtnFragCallback twoBtnFragCallback) {
        TwoButtonMessageFragment ret = new TwoButtonMessageFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOWLINKUNDERLINE, showLinkUnderLine);
        ret.setArguments(args);
        ret.callback = twoBtnFragCallback;
        return ret;
    }

    /**
     * 获取布局文件
     */
    protected View getInflaterLayout(@NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.epaysdk_frag_titlemsg2btn, null);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            callback.leftClick();
        } else {
            callback.rightClick();
        }
        // Both paths call the callback first. Only when autoDismiss returns true is the dialog
        // closed and the callback dropped. Otherwise the dialog stays open and further taps call
        // it again.
        if (callback.autoDismiss()) {
            dismissAllowingStateLoss();
            callback = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            showLinkUnderLine = bundle.getBoolean(KEY_SHOWLINKUNDERLINE, false);
        }
        View v = getInflaterLayout(inflater);
        TextView tvDesc = (TextView) v.findViewById(R.id.tv_msg);
        View tvTitle = v.findViewById(R.id.tv_title);
        // The title starts hidden and is shown only if the callback supplies a non-empty title.
        if(tvTitle!=null){
            tvTitle.setVisibility(View.GONE);
        }
        Button leftBtn = (Button) v.findViewById(R.id.btn_left);
        Button rightBtn = (Button) v.findViewById(R.id.btn_right);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // The callback is not kept in the arguments, so a fragment recreated by the system reaches
        // this point without one. It then shows the layout's default texts, and clicks do nothing.
        if (callback == null) {
            return v;
        }
        setMessage(tvDesc);
        leftBtn.setText(callback.getLeft());
        // An empty right label hides the right button, leaving a single-button dialog.
        if (TextUtils.isEmpty(callback.getRight())) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(callback.getRight());
        }

        String title = callback.getTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            ((TextView) tvTitle).setText(title);
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setMessage(TextView tvMsg) {
        String desc = callback.getMsgWithCode();
        if (desc != null) {
            if (LogicUtil.catchPhoneNum(desc) != null) {
                tvMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The message is parsed as HTML, and phone numbers are auto-linked only if LogicUtil
            // finds one.
            tvMsg.setText(Html.fromHtml(desc));
            int color = getResources().getColor(R.color.epaysdk_text_link);
            // Link taps are handed to the callback, which decides the return value; once the
            // callback is cleared, taps return false.
            UiUtil.optimizeTextViewLinkify(tvMsg, color,
                    showLinkUnderLine, new UiUtil.OnTextLinkUrlClickListener() {
                        @Override
                        public boolean onClick(Context widget, String url) {
                            if (callback != null) {
                                return callback.onTextLinkUrlClick(widget, url);
                            }
                            return false;
                        }
                    });
        }
    }
}
