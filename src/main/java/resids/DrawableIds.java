/*
 * Holds nine drawable resource IDs as static, non-final ints, so code can refer to them by these
 * names and they could be reassigned at runtime.
 */
package resids;

public final class DrawableIds {
    public static int drawableA = 2131232117;
    public static int drawableB = 2131232118;
    public static int drawableC = 2131232119;
    public static int drawableD = 2131232120;
    public static int drawableE = 2131232121;
    public static int drawableF = 2131232122;
    public static int drawableG = 2131232123;
    public static int drawableH = 2131232124;
    public static int drawableI = 2131232125;
}
