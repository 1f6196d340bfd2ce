/*
 * Holds two mutable public static int fields whose values differ by one.
 */
package ralvibex;

public final class ResIdsT {
    
    public static int id0 = 2131232448;
    public static int id1 = 2131232449;
}
