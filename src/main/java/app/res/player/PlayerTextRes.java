/*
 * Holds nine public static int fields, playerText1 through playerText9, whose values rise by one
 * in the same order as the numeric suffixes.
 */
package app.res.player;

public final class PlayerTextRes
{
  public static int playerText1 = 2131888394;
  public static int playerText2 = 2131888395;
  public static int playerText3 = 2131888396;
  public static int playerText4 = 2131888397;
  public static int playerText5 = 2131888398;
  public static int playerText6 = 2131888399;
  public static int playerText7 = 2131888400;
  public static int playerText8 = 2131888401;
  public static int playerText9 = 2131888402;
}
