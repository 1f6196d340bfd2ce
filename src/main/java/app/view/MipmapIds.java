/*
 * A single static, non-final int constant.
 */
package app.view;

public final class MipmapIds {
  public static int mipmap1 = 2131232175;
}
