/*
 * Holds five non-final static int values, each named as a drawable id.
 */
package app.res3;

public final class DrawableIds {
    public static int drawableIdA = 2131232110;

    public static int drawableIdB = 2131232111;

    public static int drawableIdC = 2131232112;

    public static int drawableIdD = 2131232115;

    public static int drawableIdE = 2131232116;
}
