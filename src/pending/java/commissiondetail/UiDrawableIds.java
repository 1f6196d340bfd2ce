/*
 * Holds four drawable ids as numbered static fields; with no import, R resolves to the class in
 * package commissiondetail.
 */
package commissiondetail;

public final class UiDrawableIds {
    public static int uiDrawableId1 = R.drawable.ui_drawable_id_1;
    public static int uiDrawableId2 = R.drawable.ui_drawable_id_2;
    public static int uiDrawableId3 = R.drawable.ui_drawable_id_3;
    public static int uiDrawableId4 = R.drawable.ui_drawable_id_4;
}
