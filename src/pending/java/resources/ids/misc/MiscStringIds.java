/*
 * Holds three string ids read from R.string in package resources.ids.misc, since R is not
 * imported.
 */
package resources.ids.misc;

public final class MiscStringIds {

    public static int miscString1 = R.string.text_misc_1;
    public static int miscString2 = R.string.text_misc_2;
    public static int miscString3 = R.string.text_misc_3;
}
