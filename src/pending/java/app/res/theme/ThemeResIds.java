/*
 * Holds fourteen integer values in public static fields named one through fourteen, whose values
 * run consecutively, each one above the previous. The fields are not final, so any code with
 * access can reassign them at runtime.
 */
package app.res.theme;

public final class ThemeResIds {
    public static int themeResIdOne = 2131888215;
    public static int themeResIdTwo = 2131888216;
    public static int themeResIdThree = 2131888217;
    public static int themeResIdFour = 2131888218;
    public static int themeResIdFive = 2131888219;
    public static int themeResIdSix = 2131888220;
    public static int themeResIdSeven = 2131888221;
    public static int themeResIdEight = 2131888222;
    public static int themeResIdNine = 2131888223;
    public static int themeResIdTen = 2131888224;
    public static int themeResIdEleven = 2131888225;
    public static int themeResIdTwelve = 2131888226;
    public static int themeResIdThirteen = 2131888227;
    public static int themeResIdFourteen = 2131888228;
}
