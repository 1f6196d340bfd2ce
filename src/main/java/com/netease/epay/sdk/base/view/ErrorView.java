/*
 * Abstract frame for a page's failure state. The constructor calls initContentView, where each
 * subclass inflates its own layout and assigns btnTry. Callers then wire the retry action through
 * setOnRetryBtnClickListener and may store a message with setErrorInfo.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A page's load-failure view with a retry button; subclasses inflate their content in
 * initContentView and set btnTry.
 */
public abstract class ErrorView extends FrameLayout {
    protected Button btnTry;
    private String errorInfo;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before any subclass field initializers, so initContentView must not rely on
        // fields the subclass declares.
        initContentView();
    }

    protected abstract void initContentView();

    public void setOnRetryBtnClickListener(OnClickListener listener) {
        // If the subclass never assigned btnTry, the listener is silently dropped.
        if (btnTry != null) btnTry.setOnClickListener(listener);
    }

    public Button getRetryButton() {
        return btnTry;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
