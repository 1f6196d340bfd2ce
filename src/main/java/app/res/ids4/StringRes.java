/*
 * Holds thirty-four mutable public static int fields, id0 through id33. Their values form one run
 * with no gaps, but field order does not match value order: id8 through id33 cover the lower part
 * of the run and id0 through id7 the upper part.
 */
package app.res.ids4;

public final class StringRes {
    
    public static int id0 = 2131888380;
    public static int id1 = 2131888381;
    public static int id2 = 2131888382;
    public static int id3 = 2131888383;
    public static int id4 = 2131888384;
    public static int id5 = 2131888385;
    public static int id6 = 2131888386;
    public static int id7 = 2131888387;
    /**
     * Values restart lower here and rise by one per field up to id33, which is exactly one below
     * id0.
     */
    public static int id8 = 2131888354;
    public static int id9 = 2131888355;
    public static int id10 = 2131888356;
    public static int id11 = 2131888357;
    public static int id12 = 2131888358;
    public static int id13 = 2131888359;
    public static int id14 = 2131888360;
    public static int id15 = 2131888361;
    public static int id16 = 2131888362;
    public static int id17 = 2131888363;
    public static int id18 = 2131888364;
    public static int id19 = 2131888365;
    public static int id20 = 2131888366;
    public static int id21 = 2131888367;
    public static int id22 = 2131888368;
    public static int id23 = 2131888369;
    public static int id24 = 2131888370;
    public static int id25 = 2131888371;
    public static int id26 = 2131888372;
    public static int id27 = 2131888373;
    public static int id28 = 2131888374;
    public static int id29 = 2131888375;
    public static int id30 = 2131888376;
    public static int id31 = 2131888377;
    public static int id32 = 2131888378;
    public static int id33 = 2131888379;
}
