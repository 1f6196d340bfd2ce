/*
 * Fifteen static int constants whose values rise by one from the first to the last. Because the
 * fields are not final, they are read at run time rather than folded in where they are used.
 */
package app.image5;

public final class StringIds {
  public static int string1 = 2131886893;
  public static int string2 = 2131886894;
  public static int string3 = 2131886895;
  public static int string4 = 2131886896;
  public static int string5 = 2131886897;
  public static int string6 = 2131886898;
  public static int string7 = 2131886899;
  public static int string8 = 2131886900;
  public static int string9 = 2131886901;
  public static int string10 = 2131886902;
  public static int string11 = 2131886903;
  public static int string12 = 2131886904;
  public static int string13 = 2131886905;
  public static int string14 = 2131886906;
  public static int string15 = 2131886907;
}
