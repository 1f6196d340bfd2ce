package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A clearable input for secrets: its text is cleared when it leaves the screen.
 */
public class CleanUpEditText extends ClearEditText {
    public CleanUpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        setText("");
        super.onDetachedFromWindow();
    }
}
