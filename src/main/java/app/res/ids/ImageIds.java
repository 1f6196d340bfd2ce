/*
 * Three int constants in non-final static fields that any code can reassign.
 */
package app.res.ids;

public final class ImageIds {

    public static int imageA = 2131232525;

    public static int imageB = 2131232526;

    public static int imageC = 2131232527;
}
