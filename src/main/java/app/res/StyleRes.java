/*
 * Holds style ids: one literal named after its hex value, and BottomDialog read from the app's
 * R.style.
 */
package app.res;

public final class StyleRes {
    public static int style_7f130136 = 2131951926;
    public static int BottomDialog = com.netease.huajia.R.style.BottomDialog;
}
