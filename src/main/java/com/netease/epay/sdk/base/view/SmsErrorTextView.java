/*
 * A text link that opens NoSmsFragment when clicked. Before the click, setters store the help
 * type, phone number and two follow-up actions; the click handler passes them to a new fragment.
 * The view registers itself as its own click listener, so callers add behavior through
 * setOuterOnClickListener.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * "Didn't get the code?": opens the help page for the kind of code sent (setNoSmsType).
 */
public class SmsErrorTextView extends TextView implements View.OnClickListener {
    private int noSmsType;
    private String phoneNum;
    private boolean isBankSend;
    private Runnable reSignCardAction;
    private Runnable modifyPhoneSuccessAction;
    private OnClickListener outerOnClickListener;

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnClickListener from outside would replace this handler and stop the help
        // page from opening; use setOuterOnClickListener instead.
        setOnClickListener(this);
    }

    public void setNoSmsType(int type) {
        this.noSmsType = type;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setIsBankSend(boolean isBankSend) {
        this.isBankSend = isBankSend;
    }

    public void setReSignCardAction(Runnable action) {
        this.reSignCardAction = action;
    }

    public void setModifyPhoneSuccessAction(Runnable action) {
        this.modifyPhoneSuccessAction = action;
    }

    public void setOuterOnClickListener(OnClickListener listener) {
        this.outerOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (outerOnClickListener != null) {
            // The outer listener runs first, even when the help page cannot be shown.
            outerOnClickListener.onClick(v);
        }
        // showFragmentKeepAll needs a FragmentActivity; hosted in any other context, the click
        // ends after the outer listener.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        // A new fragment is built on every click from the field values at that moment, so setters
        // called after a click take effect on the next one.
        NoSmsFragment fragment = NoSmsFragment.getInstance(noSmsType, phoneNum);
        fragment.setReSignCardAction(reSignCardAction);
        fragment.setModifyPhoneSuccessAction(modifyPhoneSuccessAction);
        // The fragment is shown under the tag "noSms".
        LogicUtil.showFragmentKeepAll(fragment, "noSms", (FragmentActivity) getContext());
    }
}
