/*
 * A LinearLayout that adds its own TextView for a value when constructed; setValue changes only
 * that view's text.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "label: value" row.
 */
public class CommonItemLayout extends LinearLayout {
    private final TextView value;

    public CommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        value = new TextView(context);
        addView(value);
    }

    public void setValue(String text) {
        value.setText(text);
    }
}
