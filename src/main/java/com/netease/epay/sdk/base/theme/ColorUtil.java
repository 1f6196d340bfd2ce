/*
 * Builds themed button colors: getStateColor maps three colors onto pressed, enabled and fallback
 * states, getStateDrawable turns such a list into rounded backgrounds, and halfAlpha, rgbAdd and
 * rgbSubtract derive shade variants of one ARGB color.
 */
package com.netease.epay.sdk.base.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.netease.epay.sdk.base.core.SdkConfig;

public class ColorUtil {
    /**
     * The radius of 8 is in pixels, so it is not scaled by screen density.
     */
    private static GradientDrawable getCustomDrawableAllRadius(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(8);
        return drawable;
    }

    public static ColorStateList getStateColor(int[] btnColor) {
        // Needs at least three entries, and any extra entries are ignored. ColorStateList takes
        // the first state set that matches, so a pressed enabled view gets index 0 and an enabled
        // one index 1. The empty set catches everything else, such as a disabled view, with index
        // 2.
        int[] colors = new int[]{btnColor[0], btnColor[1], btnColor[2]};
        int[][] state = new int[3][];
        state[0] = new int[]{android.R.attr.state_pressed};
        state[1] = new int[]{android.R.attr.state_enabled};
        state[2] = new int[]{};
        return new ColorStateList(state, colors);
    }

    public static StateListDrawable getStateDrawable(ColorStateList colorStateList) {
        StateListDrawable drawable = new StateListDrawable();
        // The SdkConfig fallbacks are returned only when no entry of the given list matches the
        // queried state.
        int colorPressed = colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, SdkConfig.BTN_COLOR[0]);
        int colorEnable = colorStateList.getColorForState(new int[]{android.R.attr.state_enabled}, SdkConfig.BTN_COLOR[1]);
        int colorDefault = colorStateList.getColorForState(new int[]{}, SdkConfig.BTN_COLOR[2]);
        GradientDrawable bgPressed = getCustomDrawableAllRadius(colorPressed);
        GradientDrawable bgEnable = getCustomDrawableAllRadius(colorEnable);
        GradientDrawable bgDefault = getCustomDrawableAllRadius(colorDefault);
        drawable.addState(new int[]{android.R.attr.state_pressed}, bgPressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, bgEnable);
        drawable.addState(new int[]{}, bgDefault);
        return drawable;
    }
    /**
     * 获取原有颜色的透明度对应为原来一半的颜色
     */
    public static int halfAlpha(int color) {
        // The cast truncates, so alpha 255 becomes 127 and alpha 1 becomes 0.
        return Color.argb((int) (Color.alpha(color) * 0.5), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 获取原有颜色的透明度不变，RGB增加一定的色值
     */
    public static int rgbAdd(int color, int add) {
        int alpha = Color.alpha(color);
        // Each channel is capped at 255, so a red of 250 plus 20 yields 255 rather than wrapping.
        int red = Color.red(color) + add;
        if (red > 255) {
            red = 255;
        }
        int green = Color.green(color) + add;
        if (green > 255) {
            green = 255;
        }
        int blue = Color.blue(color) + add;
        if (blue > 255) {
            blue = 255;
        }
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 获取原有颜色的透明度不变，RGB减少一定的色值
     */
    public static int rgbSubtract(int color, int add) {
        int alpha = Color.alpha(color);
        // Each channel is floored at 0, so a green of 10 minus 20 yields 0.
        int red = Color.red(color) - add;
        if (red < 0) {
            red = 0;
        }
        int green = Color.green(color) - add;
        if (green < 0) {
            green = 0;
        }
        int blue = Color.blue(color) - add;
        if (blue < 0) {
            blue = 0;
        }
        return Color.argb(alpha, red, green, blue);
    }

}
