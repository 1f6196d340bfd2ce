/*
 * A plain Button subclass used as a distinct type for the main action button; it adds no behavior
 * of its own.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The full-width main button of SDK pages.
 */
public class LongCommonButton extends Button {
    public LongCommonButton(Context context) {
        super(context);
    }

    public LongCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
