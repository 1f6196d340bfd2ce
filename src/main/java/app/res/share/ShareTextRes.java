/*
 * Holds eight public static int fields, shareText1 through shareText8, with values increasing by
 * one from 2131887335 to 2131887342.
 */
package app.res.share;

public final class ShareTextRes
{
  public static int shareText1 = 2131887335;
  public static int shareText2 = 2131887336;
  public static int shareText3 = 2131887337;
  public static int shareText4 = 2131887338;
  public static int shareText5 = 2131887339;
  public static int shareText6 = 2131887340;
  public static int shareText7 = 2131887341;
  public static int shareText8 = 2131887342;
}
