/*
 * Holds a single mutable public static int field, id0.
 */
package app.res.ids6;

public final class ResIdsRt {
    
    public static int id0 = 2131890235;
}
