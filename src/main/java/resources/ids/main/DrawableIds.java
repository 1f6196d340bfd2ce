/*
 * Names seventeen drawable resource ids from the generated R class: size icons, menu icons,
 * gesture icons, and small, medium and large sets of arrow and number drawables. The fields are
 * mutable statics assigned when the class is initialized.
 */
package resources.ids.main;

import com.netease.huajia.R;

public final class DrawableIds {
    public static int sizeSmall = R.drawable.drawable_item_1;
    public static int sizeMedium = R.drawable.drawable_item_2;
    public static int sizeLarge = R.drawable.drawable_item_3;
    public static int menuDelete = R.drawable.drawable_item_4;
    public static int menuInfo = R.drawable.drawable_item_5;
    public static int menuCopy = R.drawable.drawable_item_6;
    public static int darkColorIcon = R.drawable.drawable_item_7;
    public static int guide = R.drawable.drawable_item_8;
    public static int gestureZoomIcon = R.drawable.drawable_item_9;
    public static int gesturePanIcon = R.drawable.drawable_item_10;
    public static int color_arrow_default = R.drawable.drawable_item_11;
    /**
     * The arrow and number sets each run small, medium, large over consecutive resource numbers,
     * 12 to 14 and 15 to 17.
     */
    public static int arrow_small = R.drawable.drawable_item_12;
    public static int arrow_medium = R.drawable.drawable_item_13;
    public static int arrow_large = R.drawable.drawable_item_14;
    public static int num_small = R.drawable.drawable_item_15;
    public static int num_medium = R.drawable.drawable_item_16;
    public static int num_large = R.drawable.drawable_item_17;
}
