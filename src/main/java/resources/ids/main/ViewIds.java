/*
 * Exposes twenty-six view ids from the generated R class as static int fields, where viewIdN
 * starts as R.id.view_id_N. Because the fields are not final, they are not compile-time constants:
 * each use reads the current value, so any reassignment is seen by every later reader.
 */
package resources.ids.main;

import com.netease.huajia.R;

public final class ViewIds {
    public static int viewId1 = R.id.view_id_1;
    public static int viewId2 = R.id.view_id_2;
    public static int viewId3 = R.id.view_id_3;
    public static int viewId4 = R.id.view_id_4;
    public static int viewId5 = R.id.view_id_5;
    public static int viewId6 = R.id.view_id_6;
    public static int viewId7 = R.id.view_id_7;
    public static int viewId8 = R.id.view_id_8;
    public static int viewId9 = R.id.view_id_9;
    public static int viewId10 = R.id.view_id_10;
    public static int viewId11 = R.id.view_id_11;
    public static int viewId12 = R.id.view_id_12;
    public static int viewId13 = R.id.view_id_13;
    public static int viewId14 = R.id.view_id_14;
    public static int viewId15 = R.id.view_id_15;
    public static int viewId16 = R.id.view_id_16;
    public static int viewId17 = R.id.view_id_17;
    public static int viewId18 = R.id.view_id_18;
    public static int viewId19 = R.id.view_id_19;
    public static int viewId20 = R.id.view_id_20;
    public static int viewId21 = R.id.view_id_21;
    public static int viewId22 = R.id.view_id_22;
    public static int viewId23 = R.id.view_id_23;
    public static int viewId24 = R.id.view_id_24;
    public static int viewId25 = R.id.view_id_25;
    public static int viewId26 = R.id.view_id_26;
}
