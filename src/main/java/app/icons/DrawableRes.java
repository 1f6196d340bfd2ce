/*
 * Holds drawable resource ids as plain int fields, one per drawable, for other code to use
 * wherever a resource id is expected. The class has no methods and no state beyond these fields.
 * Each field's name is its value in hex, so drawable_7f0805c0 holds 2131232192, which is
 * 0x7f0805c0.
 */
package app.icons;

public final class DrawableRes {
    /**
     * The fields are static but not final, so they are not compile-time constants. Readers fetch
     * the current value at run time, and an assignment anywhere changes the id that every later
     * reader sees.
     */
    public static int drawable_7f0805c0 = 2131232192;
    public static int drawable_7f0805c1 = 2131232193;
    public static int drawable_7f0805c2 = 2131232194;
    public static int drawable_7f0805c3 = 2131232195;
    public static int drawable_7f0805c4 = 2131232196;
    public static int drawable_7f0805c5 = 2131232197;
    public static int drawable_7f0805c6 = 2131232198;
    public static int drawable_7f0805c7 = 2131232199;
    public static int drawable_7f0805c8 = 2131232200;
    public static int drawable_7f0805c9 = 2131232201;
    public static int drawable_7f0805ca = 2131232202;
    public static int drawable_7f0805cb = 2131232203;
    public static int drawable_7f0805cc = 2131232204;
    public static int drawable_7f0805cd = 2131232205;
    public static int drawable_7f0805ce = 2131232206;
    public static int drawable_7f0805cf = 2131232207;
    public static int drawable_7f0805d0 = 2131232208;
    public static int drawable_7f0805d1 = 2131232209;
    public static int drawable_7f0805d2 = 2131232210;
    public static int drawable_7f0805d3 = 2131232211;
    public static int drawable_7f0805d4 = 2131232212;
    public static int drawable_7f0805d5 = 2131232213;
    public static int drawable_7f0805d6 = 2131232214;
    public static int drawable_7f0805d7 = 2131232215;
    public static int drawable_7f0805d8 = 2131232216;
    public static int drawable_7f0805d9 = 2131232217;
    public static int drawable_7f0805da = 2131232218;
    public static int drawable_7f0805db = 2131232219;
    public static int drawable_7f0805dc = 2131232220;
    public static int drawable_7f0805dd = 2131232221;
    public static int drawable_7f0805de = 2131232222;
    public static int drawable_7f0805df = 2131232223;
    public static int drawable_7f0805e0 = 2131232224;
    public static int drawable_7f0805e1 = 2131232225;
    public static int drawable_7f0805e2 = 2131232226;
    public static int drawable_7f0805e3 = 2131232227;
    public static int drawable_7f0805e4 = 2131232228;
    public static int drawable_7f0805e5 = 2131232229;
    public static int drawable_7f0805e6 = 2131232230;
    /**
     * Values rise in step with the hex suffix. 0x7f0805e8 gives 2131232232, two above the field
     * before, matching the suffix step from e6 to e8.
     */
    public static int drawable_7f0805e8 = 2131232232;
    public static int drawable_7f0805e9 = 2131232233;
    public static int drawable_7f0805ea = 2131232234;
    public static int drawable_7f0805eb = 2131232235;
}
