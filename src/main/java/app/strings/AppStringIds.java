/*
 * Holds eight string resource ids as mutable static ints, assigned consecutively when the class
 * first loads.
 */
package app.strings;

public final class AppStringIds {
    public static int stringRes1;

    public static int stringRes2;

    public static int stringRes3;

    public static int stringRes4;

    public static int stringRes5;

    public static int stringRes6;

    public static int stringRes7;

    public static int stringRes8;

    static {
        stringRes1 = 2131887677;
        stringRes2 = 2131887678;
        stringRes3 = 2131887679;
        stringRes4 = 2131887680;
        stringRes5 = 2131887681;
        stringRes6 = 2131887682;
        stringRes7 = 2131887683;
        stringRes8 = 2131887684;
    }
}
