/*
 * Nine int constants with consecutive values. They are static and not final, so any code can
 * reassign them, and every read sees the current value.
 */
package app.drawable2;

public final class DrawableIds {
  public static int drawable1 = 2131231269;
  public static int drawable2 = 2131231270;
  public static int drawable3 = 2131231271;
  public static int drawable4 = 2131231272;
  public static int drawable5 = 2131231273;
  public static int drawable6 = 2131231274;
  public static int drawable7 = 2131231275;
  public static int drawable8 = 2131231276;
  public static int drawable9 = 2131231277;
}
