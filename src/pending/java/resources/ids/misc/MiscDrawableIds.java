/*
 * Holds two drawable ids; with no import, R resolves within package resources.ids.misc.
 */
package resources.ids.misc;

public final class MiscDrawableIds {
    public static int miscDrawable1 = R.drawable.drawable_misc_1;
    public static int miscDrawable2 = R.drawable.drawable_misc_2;
}
