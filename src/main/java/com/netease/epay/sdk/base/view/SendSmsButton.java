/*
 * Button that asks for an SMS verification code and then blocks repeat requests for 60 seconds
 * with a visible countdown. A click goes through onClick to sendSms, which disables the button,
 * marks it as ticking and starts the shared CountDownTimer. Each tick rewrites the label with the
 * remaining seconds, and onFinish re-enables the button, restores the text colors and notifies the
 * finish listener. onFinish is also called directly by resetColdTime and on reattachment, so
 * enabled state, isTicking and the label are reset in that one place.
 */
package com.netease.epay.sdk.base.view;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.UiUtil;

public class SendSmsButton extends StrokeColorButton implements View.OnClickListener {

    public interface ISendSmsListener {
        void sendSms();
    }

    public interface OnCountDownFinishListener {
        public void onCountDownFinish();
    }

    private OnCountDownFinishListener countDownFinishListener;
    private ISendSmsListener listener;
    public boolean isClick = false;
    private String initString = "获取验证码";
    private boolean isTicking = false;
    private boolean cancelledOnDetach = false;

    public SendSmsButton(Context context) {
        super(context);
        init();
    }

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Expects at least three colors ordered pressed, enabled, disabled. ColorStateList picks the
     * first state set that matches, so pressed wins over enabled, and the empty set at the end
     * matches anything else, which here means disabled.
     */
    private ColorStateList getStateColor(int[] colors) {
        int[] colorList = new int[]{colors[0], colors[1], colors[2]};
        int[] stateSet0 = {};
        int[] stateSet1 = {android.R.attr.state_pressed};
        int[] stateSet2 = {android.R.attr.state_enabled};
        int[][] states = new int[][]{stateSet1, stateSet2, stateSet0};
        return new ColorStateList(states, colorList);
    }

    /**
     * Builds one rounded shape per state from the list, falling back to SdkConfig.BTN_COLOR in the
     * same pressed, enabled, disabled order; states are added in the same first-match order as
     * getStateColor.
     */
    private StateListDrawable getStateDrawable(ColorStateList list) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] pressedState = {android.R.attr.state_pressed};
        int[] enableState = {android.R.attr.state_enabled};
        int[] defaultState = {};
        int[] colors = SdkConfig.BTN_COLOR;
        GradientDrawable pressedDrawable = getCustomDrawableAllRadius(list.getColorForState(pressedState, colors[0]));
        GradientDrawable enableDrawable = getCustomDrawableAllRadius(list.getColorForState(enableState, colors[1]));
        GradientDrawable disableDrawable = getCustomDrawableAllRadius(list.getColorForState(defaultState, colors[2]));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        stateListDrawable.addState(new int[]{}, disableDrawable);
        return stateListDrawable;
    }

    private void init() {
        setText(initString);
        // The button is its own click listener, so a click always starts the countdown through
        // sendSms(true).
        setOnClickListener(this);
        initBackground();
        initTextColor();
    }

    @Override
    public GradientDrawable getCustomDrawableAllRadius(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(UiUtil.dp2px(getContext(),3));
        return shape;
    }

    //init背景态
    protected void initBackground(){
        // Each color is read through LightDarkSupport by key, with a color resource passed
        // alongside; the array order matches what getStateColor expects.
        int bgColor = LightDarkSupport.getColor(getContext(), "epaysdk_button_bg", R.color.epaysdk_v2_button_bg);
        int[] colors = new int[]{LightDarkSupport.getColor(getContext(), "epaysdk_button_click_bg", R.color.epaysdk_v2_button_click_bg),
                bgColor, LightDarkSupport.getColor(getContext(), "epaysdk_button_disable_bg", R.color.epaysdk_v2_button_disable_bg)};
        ViewCompat.setBackgroundTintList(this, getStateColor(colors));
    }

    protected void initTextColor() {
        int bgColor = LightDarkSupport.getColor(getContext(), "epaysdk_button_title", R.color.epaysdk_v2_button_title);
        int[] titleColor = new int[]{LightDarkSupport.getColor(getContext(), "epaysdk_button_click_title", R.color.epaysdk_v2_button_click_title),
                bgColor, LightDarkSupport.getColor(getContext(), "epaysdk_button_disable_title", R.color.epaysdk_v2_button_disable_title)};
        setTextColor(getStateColor(titleColor));
    }

    public boolean isTicking() {
        return isTicking;
    }

    /**
     * Runs 60000 ms with a tick every 1000 ms; a single instance is reused, so start, cancel and
     * onFinish all act on the same timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            setEnabled(true);
            isTicking = false;
            setText("重新获取");
            // Text colors are applied again after the countdown.
            initTextColor();
            if (countDownFinishListener != null)
                countDownFinishListener.onCountDownFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is shown in whole seconds, truncated: 45800 ms shows as 45s.
            updateTextContent(millisUntilFinished);
        }
    };

    @Override
    public void onClick(View view) {
        sendSms(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown cut off by detach is not resumed; the button is finished at once, so it
        // comes back enabled with the retry label.
        if (cancelledOnDetach) {
            cancelledOnDetach = false;
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a detached view. onFinish is not called here, so the button
        // stays disabled and isTicking stays true until the view is attached again.
        cancelledOnDetach = isTicking;
        countDownTimer.cancel();
    }


    public void resetColdTime() {
        // The timer is cancelled before onFinish runs so no later tick can overwrite the reset
        // label.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }


    public void resetColdTime(Boolean resetColdTime) {
        // Only a non-null false resets the timer; null and true leave it running.
        if (resetColdTime != null) {
            if (!(resetColdTime)) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
    }

    public void sendSms(boolean showLoading) {
        isClick = true;
        setEnabled(false);
        isTicking = true;
        // Calling start again restarts the full 60 seconds.
        countDownTimer.start();
        // With showLoading false the countdown still starts but the listener is not told to send.
        if (listener != null && showLoading) {
            listener.sendSms();
        }
    }

    public void setCountDownFinishListener(OnCountDownFinishListener listener) {
        countDownFinishListener = listener;
    }

    /**
     * Changes only the current label; after a countdown the label becomes the retry text whatever
     * was set here.
     */
    public void setInitText(String text) {
        setText(text);
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    protected void updateTextContent(long millisUntilFinished){
        setText("重新获取 " + millisUntilFinished / 1000 + "s");
    }
}
