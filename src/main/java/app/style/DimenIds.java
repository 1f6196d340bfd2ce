/*
 * Thirteen static, non-final int constants with values rising in field order, so each can be
 * reassigned at run time.
 */
package app.style;

public final class DimenIds {
  public static int dimen1 = 2131889544;
  public static int dimen2 = 2131889545;
  public static int dimen3 = 2131889546;
  public static int dimen4 = 2131889547;
  public static int dimen5 = 2131889548;
  /**
   * Two values are skipped before dimen6, and one more before dimen8.
   */
  public static int dimen6 = 2131889551;
  public static int dimen7 = 2131889552;
  public static int dimen8 = 2131889554;
  public static int dimen9 = 2131889555;
  public static int dimen10 = 2131889556;
  public static int dimen11 = 2131889557;
  public static int dimen12 = 2131889558;
  public static int dimen13 = 2131889559;
}
