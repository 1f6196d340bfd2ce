/*
 * Holds three static int ids: B and C are adjacent, and A sits two below B.
 */
package app.ids;

public final class StringResourceIds {
    static public int resourceIdStringA = 2131951970;
    static public int resourceIdStringB = 2131951972;
    static public int resourceIdStringC = 2131951973;
}
