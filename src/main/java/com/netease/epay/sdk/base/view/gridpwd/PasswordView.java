package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * A password grid whose keyboard the page can hide (found by the "GridPasswordView" tag).
 */
public class PasswordView extends GridPasswordView {
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
