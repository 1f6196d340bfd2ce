/*
 * Reads colors from theme attributes and mixes colors together. Attribute lookups go through
 * MaterialAttributes and end in resolveColorValue, which either loads a referenced color resource
 * or uses the inline value. The throwing variants fail on a missing attribute; the others return
 * null or a default instead.
 */
package app.theme2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * 便捷读取主题色的工具
 */
public class ThemeColors {

    // 按 alpha / 255 缩放颜色原有的透明度
    public static int withAlpha(int color, int alpha) {
        // With a color alpha of 200 and alpha 128, 200 * 128 / 255 gives 100 by integer division.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    public static int resolveColorOrDefault(Context context, int attr, int defaultValue) {
        Integer color = resolveThemeColor(context, attr);
        return color != null ? color : defaultValue;
    }

    public static int resolveColorFromAttr(Context ctx, int attr, String attrName) {
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(ctx, attr, attrName);

        return resolveColorValue(ctx, value);
    }

    public static int resolveViewColor(View view, int attrResId) {
        TypedValue val = MaterialAttributes.resolveTypedValueOrThrow(view, attrResId);
        Context ctx = view.getContext();
        return resolveColorValue(ctx, val);
    }


    public static int resolveViewColorOrDefault(View view, int attr, int defaultValue) {
       Context ctx = view.getContext();
        return resolveColorOrDefault(ctx, attr, defaultValue);
    }

    public static Integer resolveThemeColor(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        // Returns a boxed Integer so that a missing attribute can yield null;
        // resolveColorOrDefault turns that null into its default.
        return value != null ? resolveColorValue(context, value) : null;
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value == null) {
            return null;
        } else if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else {
            // Inline data of 0 is treated as no color, so a literal fully transparent black yields
            // null instead of a list.
            return value.data != 0 ? ColorStateList.valueOf(value.data) : null;
        }
    }

    public static boolean isLightColor(int color) {
        // 0 is reported as dark outright. Otherwise, opaque white has luminance 1.0 and counts as
        // light, while 0xFF808080 has about 0.22 and counts as dark.
        if (color == 0) {
            return false;
        } else {
            double luminance = ColorUtils.calculateLuminance(color);
            return luminance > 0.5D;
        }
    }

    public static int compositeColors(int background, int overlay) {
        // ColorUtils takes the foreground first, so overlay is drawn on top of background.
        return ColorUtils.compositeColors(overlay, background);
    }

    public static int blendColors(int from, int to, float ratio) {
        // ratio scales only the alpha of to. An opaque to with ratio 0.25 gives round(63.75) = 64
        // before compositing over from. A ratio that pushes the alpha below 0 or above 255 is
        // rejected by setAlphaComponent.
        int alpha = Math.round(Color.alpha(to) * ratio);
        int blended = ColorUtils.setAlphaComponent(to, alpha);
        return compositeColors(from, blended);
    }

    public static int blendViewColors(View view, int attr1, int attr2, float ratio) {
        int color1 = resolveViewColor(view, attr1);
        int color2 = resolveViewColor(view, attr2);
        return blendColors(color1, color2, ratio);
    }

    private static int resolveColorValue(Context context, TypedValue value) {
        // A non-zero resourceId means the attribute references a color resource, which is loaded
        // through ContextCompat so configuration-specific values apply. Otherwise data holds the
        // inline ARGB value.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }


}
