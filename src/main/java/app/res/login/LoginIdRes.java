/*
 * Declares six public static int fields whose values run consecutively from loginId1 to loginId6.
 */
package app.res.login;

public final class LoginIdRes
{
  public static int loginId1 = 2131888826;
  public static int loginId2 = 2131888827;
  public static int loginId3 = 2131888828;
  public static int loginId4 = 2131888829;
  public static int loginId5 = 2131888830;
  public static int loginId6 = 2131888831;
}
