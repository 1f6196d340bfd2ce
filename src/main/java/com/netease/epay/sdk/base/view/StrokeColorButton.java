/*
 * A Button whose look is fixed in init at construction: a theme color is looked up once, then used
 * both as the text color and as the outline of a transparent rounded background.
 */
package com.netease.epay.sdk.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.util.UiUtil;

@SuppressLint("AppCompatCustomView")
public class StrokeColorButton extends Button {

    public StrokeColorButton(Context context) {
        super(context);
        init();
    }

    public StrokeColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = LightDarkSupport.getColor(getContext(), "epaysdk_button_bg", R.color.epaysdk_v2_button_bg);
        setBackgroundDrawable(getCustomDrawableAllRadius(color));
        setTextColor(color);
    }

    public GradientDrawable getCustomDrawableAllRadius(int strokeColor) {
        GradientDrawable collapsed = new GradientDrawable();
        collapsed.setStroke(2, strokeColor);
        // Fill color 0 is fully transparent in ARGB, so only the 2-pixel stroke is drawn.
        collapsed.setColor(0);
        // The corner radius is 5 dp converted to pixels for the device density.
        collapsed.setCornerRadius(UiUtil.dp2px(getContext(), 5));
        return collapsed;
    }
}
