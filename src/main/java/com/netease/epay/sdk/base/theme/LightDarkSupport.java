/*
 * Recolors SDK screens from caller-supplied light and dark palettes. setLightColorByKey and
 * setDarkColorByKey parse color strings into two static maps and derive pressed, disabled and
 * secondary shades. setLightOrDarkMode then finds views whose content description carries epaysdk_
 * tags and applies the matching color as a background, text color or tint, while getColor answers
 * single lookups. The palette in use follows the night bits of the context's configuration, which
 * updateNightMode can overwrite according to the static mode field. All of this state is static
 * and shared by every caller until clearDefineColors empties the maps.
 */
package com.netease.epay.sdk.base.theme;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class LightDarkSupport {
    private static final String SUFFIX_BG = "_bg";
    private static final String SUFFIX_TITLE = "_title";
    private static final String SUFFIX_TINT = "_tint";

    public static final String EPAYSDK_PREFIX = "epaysdk_";
    public static final String EPAYSDK_NAV_BG = "epaysdk_nav_bg";
    public static final String EPAYSDK_BG = "epaysdk_bg";
    public static final String EPAYSDK_ALERT_BG = "epaysdk_alert_bg";
    public static final String EPAYSDK_CELL_BG = "epaysdk_cell_bg";
    public static final String EPAYSDK_SHOT_PWD_BG = "epaysdk_shot_pwd_bg";
    public static final String EPAYSDK_BUTTON_BG = "epaysdk_button_bg";
    public static final String EPAYSDK_BUTTON_CLICK_BG = "epaysdk_button_click_bg";
    public static final String EPAYSDK_BUTTON_DISABLE_BG = "epaysdk_button_disable_bg";
    public static final String EPAYSDK_MAIN_TITLE = "epaysdk_main_title";
    public static final String EPAYSDK_SUB_TITLE = "epaysdk_sub_title";
    public static final String EPAYSDK_BUTTON_TITLE = "epaysdk_button_title";
    public static final String EPAYSDK_BUTTON_CLICK_TITLE = "epaysdk_button_click_title";
    public static final String EPAYSDK_BUTTON_DISABLE_TITLE = "epaysdk_button_disable_title";
    public static final String EPAYSDK_BACK_BUTTON_TINT = "epaysdk_back_button_tint";

    /**
     * Keyed by the epaysdk_ constants. When both maps are empty, no recoloring happens at all.
     */
    private static Map<String, Integer> lightModeMap = new HashMap<>();
    private static Map<String, Integer> darkModeMap = new HashMap<>();
    /**
     * Public and mutable. System follows the device configuration, while Light or Dark is what
     * isDarkMode reports and what updateNightMode writes into the configuration.
     */
    public static Mode mode = Mode.System;

    /**
     * Simple class names that a content description may list next to its color tag. The name picks
     * which drawable inside the background to recolor, instead of replacing the whole background.
     */
    private static Set<String> drawableSet = new HashSet<>();

    static {
        drawableSet.add("GradientDrawable");
        drawableSet.add("NinePatchDrawable");
        drawableSet.add("ColorDrawable");
    }

    @Keep
    public static void setLightOrDarkMode(Context context, View rootView) {
        if (rootView == null || (lightModeMap.isEmpty() && darkModeMap.isEmpty())) {
            return;
        }
        // At most one of these can be true, since they test opposite night bits. An undefined
        // night setting, or a night state whose palette is empty, leaves both false and skips the
        // pass.
        boolean isLightMode = isLightSupport(context);
        boolean isDarkModel = isDarkSupport(context);
        if (!(isLightMode || isDarkModel)) {
            return;
        }
        ArrayList<View> allViews = new ArrayList<>();
        // Tags are declared as content descriptions, and this collects the views under rootView
        // whose description contains the prefix.
        rootView.findViewsWithText(allViews, EPAYSDK_PREFIX, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : allViews) {
            String searchFlag = view.getContentDescription().toString();
            // A description may hold several tags separated by '|', for example
            // epaysdk_bg|GradientDrawable. Each tag is looked up on its own, and tags with no
            // defined color are skipped.
            String[] tags = searchFlag.split("\\|");
            for (String tag : tags) {
                Map<String, Integer> colorMap = isLightMode ? lightModeMap : darkModeMap;
                if (colorMap.containsKey(tag)) {
                    int color = colorMap.get(tag);
                    // A button title ends in _title but needs a three-state text color list, so it
                    // goes to handleSuffixBg, which handles both button keys.
                    if (tag.endsWith(SUFFIX_BG) || (EPAYSDK_BUTTON_TITLE.equals(tag) && view instanceof Button)) {
                        handleSuffixBg(view, tag, colorMap, color);
                    } else if (tag.endsWith(SUFFIX_TITLE)) {
                        handleSuffixTitle(view, color);
                    } else if (tag.endsWith(SUFFIX_TINT)) {
                        handleSuffixTint(view, color);
                    }
                }
            }
        }
    }

    /**
     * Button keys become state lists. Any other tag recolors the background, preferring an
     * in-place change to the drawable named in the content description.
     */
    private static void handleSuffixBg(View view, String tag, Map<String, Integer> colorMap, int color) {
        if (EPAYSDK_BUTTON_BG.equals(tag) && view instanceof Button) {
            // colorStateList按钮状态颜色: int[]:state_pressed、state_enabled、default
            int[] btnColor = new int[3];
            // Relies on the click and disable entries that setLightColorByKey and
            // setDarkColorByKey store together with the button key. A missing entry would fail
            // when unboxed.
            btnColor[0] = colorMap.get(EPAYSDK_BUTTON_CLICK_BG);   //click
            btnColor[1] = color;             //默认
            btnColor[2] = colorMap.get(EPAYSDK_BUTTON_DISABLE_BG);   //不可点击
            ColorStateList colorStateList = ColorUtil.getStateColor(btnColor);
            // Tints the existing background instead of replacing it, so the button keeps its
            // shape.
            ViewCompat.setBackgroundTintList(view, colorStateList);
            return;
        } else if (EPAYSDK_BUTTON_TITLE.equals(tag) && view instanceof Button) {
            int[] btnTitleColor = new int[3];
            btnTitleColor[0] = colorMap.get(EPAYSDK_BUTTON_CLICK_TITLE);   //click
            btnTitleColor[1] = color;             //默认
            btnTitleColor[2] = colorMap.get(EPAYSDK_BUTTON_DISABLE_TITLE);   //不可点击
            ColorStateList colorStateList = ColorUtil.getStateColor(btnTitleColor);
            ((Button) view).setTextColor(colorStateList);
            return;
        }
        Drawable background = view.getBackground();
        String drawableType = filterDrawableType(view.getContentDescription().toString());
        // Without a background or a drawable-type flag, or when no drawable of that type is found,
        // setBackgroundColor replaces the background and its shape is lost.
        if (background != null && !TextUtils.isEmpty(drawableType)) {
            if (!setDrawableColorByType(background, drawableType, color)) {
                view.setBackgroundColor(color);
            }
        } else view.setBackgroundColor(color);
    }

    /**
     * Returns the first '|'-separated flag that names a class in drawableSet, or null when there
     * is none.
     */
    private static String filterDrawableType(String searchFlag) {
        if (!TextUtils.isEmpty(searchFlag)) {
            String[] flags = searchFlag.split("\\|");
            for (String flag : flags) {
                if (drawableSet.contains(flag)) {
                    return flag;
                }
            }
        }
        return null;
    }

    /**
     * Matches by exact simple class name, so a subclass of a listed type never matches. In a
     * LayerDrawable only the first matching layer is recolored, and in a StateListDrawable only
     * the current state's drawable, so the other states keep their colors.
     */
    private static boolean setDrawableColorByType(Drawable background, String drawableType, int color) {
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                Drawable drawable = layerDrawable.getDrawable(i);
                if (drawable != null) {
                    String drawableName = drawable.getClass().getSimpleName();
                    if (drawableName.equals(drawableType)) {
                        setDrawableColorByType(drawable, color);
                        return true;
                    }
                }
            }
            return false;
        } else if (background instanceof StateListDrawable) {
            StateListDrawable stateDrawable = (StateListDrawable) background;
            Drawable drawable = stateDrawable.getCurrent();
            if (drawable != null) {
                String drawableName = drawable.getClass().getSimpleName();
                if (drawableName.equals(drawableType)) {
                    setDrawableColorByType(drawable, color);
                    return true;
                }
            }
            return false;
        }
        String drawableName = background.getClass().getSimpleName();
        if (drawableType.equals(drawableName)) {
            setDrawableColorByType(background, color);
            return true;
        }
        return false;
    }

    /**
     * Shapes and flat colors get a new fill. A nine-patch has no fill color, so it is tinted
     * instead, and other types are left unchanged.
     */
    private static void setDrawableColorByType(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else if (drawable instanceof NinePatchDrawable) {
            DrawableCompat.setTint(drawable, color);
        }
    }

    private static void handleSuffixTitle(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    @Keep
    public static void handleSuffixTint(View view, int color) {
        // Branch order matters: Button and other TextView subclasses reach the last branch, where
        // each of the four compound drawables is tinted. Slots that are null are skipped by
        // setTint.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            setTint(drawable, color);
        } else if (view instanceof ViewGroup) {
            Drawable drawable = view.getBackground();
            setTint(drawable, color);
        } else if (view instanceof TextView) {
            Drawable[] drawables = ((TextView) view).getCompoundDrawables();
            for (Drawable drawable : drawables) {
                setTint(drawable, color);
            }
        }
    }

    private static void setTint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
    }

    public static boolean isLightSupport(Context context) {
        if (context == null) return false;
        // Defaults to not-night when the configuration is null, so light mode is assumed.
        int mode = Configuration.UI_MODE_NIGHT_NO;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        // True only when the device is in light mode and a light palette exists.
        return !lightModeMap.isEmpty() && mode == Configuration.UI_MODE_NIGHT_NO;
    }

    public static boolean isDarkSupport(Context context) {
        if (context == null) return false;
        int mode = Configuration.UI_MODE_NIGHT_NO;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration != null) {
            mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        return mode == Configuration.UI_MODE_NIGHT_YES && !darkModeMap.isEmpty();
    }

    public static boolean isDarkMode(Context context) {
        // Plugin mode always reports light, whatever the mode field or the device setting says.
        if (ControllerRouter.supportPluginMode()) {
            return false;
        }
        // Unlike isDarkSupport, this ignores whether a dark palette was defined. A null mode is
        // treated like System, and on that path the context must be non-null.
        if (mode == null || mode == Mode.System) {
            int mode = Configuration.UI_MODE_NIGHT_NO;
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null) {
                mode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            }
            return mode == Configuration.UI_MODE_NIGHT_YES;
        } else {
            return mode == Mode.Dark;
        }
    }

    /**
     * defaultXmlColor is a color resource id, resolved when the key is empty or the active palette
     * lacks it. The dark palette is checked before the light one, though at most one can apply. A
     * null context yields 0, which is fully transparent black.
     */
    public static int getColor(Context context, String colorDefineKey, int defaultXmlColor) {
        if (context != null) {
            if (!TextUtils.isEmpty(colorDefineKey)) {
                if (isDarkSupport(context) && darkModeMap.containsKey(colorDefineKey)) {
                    return darkModeMap.get(colorDefineKey);
                }
                if (isLightSupport(context) && lightModeMap.containsKey(colorDefineKey)) {
                    return lightModeMap.get(colorDefineKey);
                }
            }
            return ContextCompat.getColor(context, defaultXmlColor);
        } else {
          return 0;
        }
    }

    /**
     * 只清除对外接口设置的颜色
     */
    public static void clearDefineColors() {
        lightModeMap.clear();
        darkModeMap.clear();
    }

    /**
     * 设置浅色模式下 key（如 epaysdk_nav_bg）对应的颜色，并派生相关状态的颜色
     */
    public static void setLightColorByKey(String key, String valueWithAlpha) {
        try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. An unparsable value
            // throws, is swallowed here, and leaves the map unchanged.
            int color = Color.parseColor(valueWithAlpha);
            lightModeMap.put(key, color);
            // Derived entries overwrite earlier values for those keys, so a derived color must be
            // set after its base key to override it. For example, button background #FF3366CC
            // gives click #FF1F52B8 (each channel minus 20) and disabled #7F3366CC (alpha 255
            // halved to 127).
            if (EPAYSDK_MAIN_TITLE.equals(key)) {
                lightModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(color));
            } else if (EPAYSDK_BUTTON_BG.equals(key)) {
                lightModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbSubtract(color, 20));
                lightModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(color));
            } else if (EPAYSDK_BUTTON_TITLE.equals(key)) {
                lightModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbSubtract(color, 20));
                lightModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(color));
            } else if (EPAYSDK_ALERT_BG.equals(key)) {
                lightModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(color, 5));
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 设置深色模式下 key（如 epaysdk_nav_bg）对应的颜色，并派生相关状态的颜色
     */
    public static void setDarkColorByKey(String key, String valueWithAlpha) {
        try {
            // Unlike the light variant, a parse failure here is passed to ExceptionUtil with the
            // code EP0175_P.
            int color = Color.parseColor(valueWithAlpha);
            darkModeMap.put(key, color);
            if (EPAYSDK_MAIN_TITLE.equals(key)) {
                darkModeMap.put(EPAYSDK_SUB_TITLE, ColorUtil.halfAlpha(color));
            } else if (EPAYSDK_BUTTON_BG.equals(key)) {
                // In dark mode the pressed and disabled shades are lightened rather than darkened.
                // For example, #FF3366CC gives click #FF477AE0 (each channel plus 20) and disabled
                // #7F477AE0, which is that shade at half alpha.
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_BG, ColorUtil.rgbAdd(color, 20));
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_BG, ColorUtil.halfAlpha(ColorUtil.rgbAdd(color, 20)));
            } else if (EPAYSDK_BUTTON_TITLE.equals(key)) {
                darkModeMap.put(EPAYSDK_BUTTON_CLICK_TITLE, ColorUtil.rgbAdd(color, 20));
                // The disabled title is lightened by 80 before its alpha is halved, four times the
                // click title's step of 20.
                darkModeMap.put(EPAYSDK_BUTTON_DISABLE_TITLE, ColorUtil.halfAlpha(ColorUtil.rgbAdd(color, 80)));
            } else if (EPAYSDK_ALERT_BG.equals(key)) {
                darkModeMap.put(EPAYSDK_SHOT_PWD_BG, ColorUtil.rgbSubtract(color, 5));
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0175_P");
        }
    }

    public static void updateNightMode(Context context) {
        // Nothing happens for System, so switching back to System after a forced mode leaves the
        // last written night bits in place.
        if (mode != Mode.System && context != null) {
            Resources resources = context.getResources();
            Configuration config = new Configuration(resources.getConfiguration());
            int newUiMode;
            // Keeps the non-night bits of uiMode, such as the UI type, and replaces only the night
            // bits.
            int otherUiMode = resources.getConfiguration().uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
            if (mode == Mode.Dark) {
                newUiMode = Configuration.UI_MODE_NIGHT_YES;
            } else {
                newUiMode = Configuration.UI_MODE_NIGHT_NO;
            }
            config.uiMode = newUiMode | otherUiMode;
            // Updates the context's Resources, so later configuration reads through it, including
            // those in isLightSupport and isDarkSupport, see the forced mode.
            resources.updateConfiguration(config, null);
        }
    }

    /**
     * Light and Dark force the night setting through updateNightMode and isDarkMode, while System
     * defers to the device configuration.
     */
    @Keep
    public enum Mode {
        Light, Dark, System
    }
};
