/*
 * Four int constants kept in non-final static fields, so code can overwrite them at runtime for
 * every reader.
 */
package app.res.drawable;

public final class StyleIds {

    public static int styleA = 2131886599;

    public static int styleB = 2131886600;

    public static int styleC = 2131886601;

    public static int styleD = 2131886602;
}
