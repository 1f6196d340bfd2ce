/*
 * Six static, non-final int constants with consecutive values.
 */
package app.string;

public final class AttrIds {
  public static int attr1 = 2131232671;
  public static int attr2 = 2131232672;
  public static int attr3 = 2131232673;
  public static int attr4 = 2131232674;
  public static int attr5 = 2131232675;
  public static int attr6 = 2131232676;
}
