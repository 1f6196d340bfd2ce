/*
 * Twelve static, non-final int constants whose values rise in field order with uneven gaps between
 * them, so no value can be worked out from its neighbours.
 */
package app.view;

public final class ViewIds {
  public static int view1 = 2131361929;
  public static int view2 = 2131362238;
  public static int view3 = 2131362287;
  public static int view4 = 2131363110;
  public static int view5 = 2131363646;
  public static int view6 = 2131363754;
  public static int view7 = 2131363935;
  public static int view8 = 2131364056;
  public static int view9 = 2131364090;
  public static int view10 = 2131364104;
  public static int view11 = 2131364198;
  public static int view12 = 2131364553;
}
