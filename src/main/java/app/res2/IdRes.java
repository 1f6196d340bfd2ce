/*
 * Holds five fixed integer ids as mutable static fields, with no other logic.
 */
package app.res2;

public final class IdRes {

    public static int idA = 2131755009;
    public static int idB = 2131755010;
    public static int idC = 2131755012;
    public static int idD = 2131755013;
    public static int idE = 2131755014;
}
