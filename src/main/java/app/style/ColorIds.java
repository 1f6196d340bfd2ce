/*
 * A single static, non-final int constant.
 */
package app.style;

public final class ColorIds {
  public static int color1 = 2131232603;
}
