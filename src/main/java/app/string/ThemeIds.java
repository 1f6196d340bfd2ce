/*
 * Thirty-six static, non-final int constants in two groups, theme and bigTheme, with values rising
 * in field order. Because they are not final, code that uses them reads the current value at run
 * time.
 */
package app.string;

public final class ThemeIds {
  public static int theme1 = 2131890080;
  public static int theme2 = 2131890081;
  public static int theme3 = 2131890082;
  public static int theme4 = 2131890083;
  public static int theme5 = 2131890084;
  public static int theme6 = 2131890085;
  public static int theme7 = 2131890086;
  public static int theme8 = 2131890087;
  public static int theme9 = 2131890088;
  public static int theme10 = 2131890089;
  public static int theme11 = 2131890090;
  public static int theme12 = 2131890091;
  /**
   * From here the values are no longer consecutive: one value is skipped before theme13 and
   * another before theme14.
   */
  public static int theme13 = 2131890093;
  public static int theme14 = 2131890095;
  public static int theme15 = 2131890096;
  public static int theme16 = 2131890097;
  public static int theme17 = 2131890098;
  public static int theme18 = 2131890099;
  public static int theme19 = 2131890100;
  public static int theme20 = 2131890101;
  public static int theme21 = 2131890102;
  public static int theme22 = 2131890103;
  public static int theme23 = 2131890104;
  public static int theme24 = 2131890105;
  public static int theme25 = 2131890106;
  public static int theme26 = 2131890107;
  /**
   * One value is skipped between theme26 and bigTheme1; the bigTheme values then run
   * consecutively.
   */
  public static int bigTheme1 = 2131890109;
  public static int bigTheme2 = 2131890110;
  public static int bigTheme3 = 2131890111;
  public static int bigTheme4 = 2131890112;
  public static int bigTheme5 = 2131890113;
  public static int bigTheme6 = 2131890114;
  public static int bigTheme7 = 2131890115;
  public static int bigTheme8 = 2131890116;
  public static int bigTheme9 = 2131890117;
  public static int bigTheme10 = 2131890118;
}
