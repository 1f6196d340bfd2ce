/*
 * Two static, non-final int constants with consecutive values.
 */
package app.image5;

public final class RawIds {
  public static int raw1 = 2131231693;
  public static int raw2 = 2131231694;
}
