/*
 * Listens to a set of text views and sets one button's enabled state after each text change:
 * enabled while all of them hold text, disabled as soon as any is empty. setButton, addEditText
 * and clearEditTexts recompute the state at once, so the button matches the current texts without
 * waiting for the user to type.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a button enabled only while every bound input holds text.
 */
public class EditBindButtonUtil implements TextWatcher {
    private View button;
    private final List<TextView> editTexts = new ArrayList<>();

    public EditBindButtonUtil(View button) {
        this.button = button;
    }

    public void setButton(View button) {
        this.button = button;
        update();
    }

    public void addEditText(TextView editText) {
        // The contains check keeps a view from being registered, and listened to, twice.
        if (editText != null && !editTexts.contains(editText)) {
            editTexts.add(editText);
            editText.addTextChangedListener(this);
            update();
        }
    }

    public void clearEditTexts() {
        for (TextView editText : editTexts) {
            editText.removeTextChangedListener(this);
        }
        editTexts.clear();
        update();
    }

    /**
     * With no bound views the loop finds nothing empty, so the button is enabled. With no button
     * there is nothing to set.
     */
    private void update() {
        if (button == null) {
            return;
        }
        boolean filled = true;
        for (TextView editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                filled = false;
                break;
            }
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the finished edit matters, so the two earlier callbacks stay empty.
        update();
    }
}
