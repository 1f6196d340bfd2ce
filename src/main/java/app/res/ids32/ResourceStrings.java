/*
 * Holds seventeen mutable public static int fields, id0 through id16, in ascending value order but
 * with gaps in the run.
 */
package app.res.ids32;

public final class ResourceStrings {
    
    public static int id0 = 2131888075;
    public static int id1 = 2131888076;
    public static int id2 = 2131888077;
    public static int id3 = 2131888078;
    public static int id4 = 2131888079;
    public static int id5 = 2131888080;
    public static int id6 = 2131888081;
    public static int id7 = 2131888082;
    public static int id8 = 2131888083;
    public static int id9 = 2131888084;
    public static int id10 = 2131888085;
    /**
     * The values skip one here, so from this field on the offset from id0 is larger than the
     * field's index.
     */
    public static int id11 = 2131888087;
    public static int id12 = 2131888088;
    /**
     * A second gap of two values follows, so id13 is id0 plus 16, not plus 13.
     */
    public static int id13 = 2131888091;
    public static int id14 = 2131888092;
    public static int id15 = 2131888093;
    public static int id16 = 2131888094;
}
