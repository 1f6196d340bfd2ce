/*
 * Three public static int fields; settingsIcon3 is not adjacent in value to the first two.
 */
package app.res.settings;

public final class SettingsIconRes
{
  public static int settingsIcon1 = 2131232236;
  public static int settingsIcon2 = 2131232237;
  public static int settingsIcon3 = 2131232240;
}
