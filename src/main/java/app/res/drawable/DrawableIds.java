/*
 * Five int constants kept in mutable static fields. They are not final, so any code can reassign
 * them and all readers see the change.
 */
package app.res.drawable;

public final class DrawableIds {

    public static int drawableA = 2131231282;

    public static int drawableB = 2131231319;

    public static int drawableC = 2131231320;

    public static int drawableD = 2131231321;

    public static int drawableE = 2131231322;
}
