package resources.ids.main;

/**
 * Static copies of generated drawable resource ids. The fields are not final, so they can be
 * reassigned at runtime.
 */
public final class DrawableIds {
    public static int drawableItem1 = R.drawable.drawable_item_1;
    public static int drawableItem2 = R.drawable.drawable_item_2;
    public static int drawableItem3 = R.drawable.drawable_item_3;
    public static int drawableItem4 = R.drawable.drawable_item_4;
    public static int drawableItem5 = R.drawable.drawable_item_5;
    public static int drawableItem6 = R.drawable.drawable_item_6;
    public static int drawableItem7 = R.drawable.drawable_item_7;
    public static int drawableItem8 = R.drawable.drawable_item_8;
    public static int drawableItem9 = R.drawable.drawable_item_9;
    public static int drawableItem10 = R.drawable.drawable_item_10;
    public static int drawableItem11 = R.drawable.drawable_item_11;
    public static int drawableItem12 = R.drawable.drawable_item_12;
    public static int drawableItem13 = R.drawable.drawable_item_13;
    public static int drawableItem14 = R.drawable.drawable_item_14;
    public static int drawableItem15 = R.drawable.drawable_item_15;
    public static int drawableItem16 = R.drawable.drawable_item_16;
    public static int drawableItem17 = R.drawable.drawable_item_17;
}
