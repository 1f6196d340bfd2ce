/*
 * An SMS code input that adds only setHint and setText overloads taking a String to
 * SmsAuthCodeEditText; both pass the value straight to the inherited methods.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SMS code input of pay pages.
 */
public class AutoSmsAuthCodeEditText extends SmsAuthCodeEditText {
    public AutoSmsAuthCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHint(String hint) {
        super.setHint(hint);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
