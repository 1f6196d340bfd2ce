/*
 * Six static int constants with consecutive values. They are not final and so can be reassigned at
 * run time.
 */
package app.drawable2;

public final class StyleIds {
  public static int style1 = 2131886528;
  public static int style2 = 2131886529;
  public static int style3 = 2131886530;
  public static int style4 = 2131886531;
  public static int style5 = 2131886532;
  public static int style6 = 2131886533;
}
