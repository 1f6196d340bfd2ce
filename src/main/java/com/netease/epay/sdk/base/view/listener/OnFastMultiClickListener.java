/*
 * Forwards a click to the wrapped listener only when more than 500 ms have passed since the last
 * forwarded click; faster clicks are dropped and reported through ExceptionUtil.uploadSentry.
 */
package com.netease.epay.sdk.base.view.listener;

import android.view.View;

import com.netease.epay.sdk.base.util.ExceptionUtil;

/**
 * Description:防止重复点击控件事件监听器
 */

public class OnFastMultiClickListener implements View.OnClickListener {

    /**
     * Starting at zero lets the first click pass.
     */
    private long lastClickTime = 0;
    private View.OnClickListener listener;
    public static final int MIN_CLICK_DELAY_TIME = 500;

    public OnFastMultiClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // Strict comparison: with the last forwarded click at 1000, a click at 1500 is dropped and
        // one at 1501 passes. Dropped clicks leave the timestamp unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (listener != null)
                listener.onClick(v);
        } else {
            // Stays null if reading the context's class name throws.
            String context = null;
            try {
                context = "click too fast:" + v.getContext().getClass().getName();
            } catch (Exception e) {
            }
            ExceptionUtil.uploadSentry("EP01G1", context);
        }
    }
}
