/*
 * Holds thirteen consecutive label string ids named after their hex values, from 0x7f120aab
 * (2131888811) to 0x7f120ab7 (2131888823).
 */
package app.media;

public final class LabelRes {
    /**
     * These ids sit just above StringRes's 0x7f120aa7 and share its 0x7f12 prefix without
     * repeating any of its values.
     */
    public static int label_7f120aab = 2131888811;
    public static int label_7f120aac = 2131888812;
    public static int label_7f120aad = 2131888813;
    public static int label_7f120aae = 2131888814;
    public static int label_7f120aaf = 2131888815;
    public static int label_7f120ab0 = 2131888816;
    public static int label_7f120ab1 = 2131888817;
    public static int label_7f120ab2 = 2131888818;
    public static int label_7f120ab3 = 2131888819;
    public static int label_7f120ab4 = 2131888820;
    public static int label_7f120ab5 = 2131888821;
    public static int label_7f120ab6 = 2131888822;
    public static int label_7f120ab7 = 2131888823;
}
