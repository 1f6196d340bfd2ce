/*
 * Holds two mutable static resource ids, the second one above the first.
 */
package app.res.ids2;

public final class ResourceIdPair {
    public static int resourceIdFirst = 2131890024;

    public static int resourceIdSecond = 2131890025;
}
