/*
 * Holds a theme attribute id array and small int constants for variants.
 */
package app.theme3;

public final class ThemeAttrs {
    /**
     * Never assigned, so it keeps Java's default of zero.
     */
    public static int unset;

    public static int variantOne;

    public static int variantTwo;

    public static int[] attrIds;

    static {
        variantOne = 1;
        variantTwo = 2;
        attrIds = new int[] {
                2130969837,
                2130969838,
                2130969839
        };
    }
}
