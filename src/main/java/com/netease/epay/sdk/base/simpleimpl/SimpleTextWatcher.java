/*
 * Lets a listener override only the TextWatcher callback it needs; the other two stay empty, so a
 * subclass need not stub all three.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callbacks do nothing unless overridden.
 */
public class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
