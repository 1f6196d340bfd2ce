/*
 * Five static, non-final int constants with consecutive values.
 */
package app.view;

public final class MenuIds {
  public static int menu1 = 2131887544;
  public static int menu2 = 2131887545;
  public static int menu3 = 2131887546;
  public static int menu4 = 2131887547;
  public static int menu5 = 2131887548;
}
