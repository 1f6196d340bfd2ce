/*
 * Exposes four layout resource ids from the generated R class as numbered static fields that can
 * be reassigned.
 */
package resources.ids.main;

import com.netease.huajia.R;

public final class LayoutIds {
    public static int layoutId1 = R.layout.layout_id_1;
    public static int layoutId2 = R.layout.layout_id_2;
    public static int layoutId3 = R.layout.layout_id_3;
    public static int layoutId4 = R.layout.layout_id_4;
}
