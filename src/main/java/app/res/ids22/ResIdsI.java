/*
 * Holds twenty-six public static int fields, id0 through id25, whose values rise by one from field
 * to field with no gaps. The fields are not final, so any code can reassign them at run time, and
 * readers see whatever value was last stored.
 */
package app.res.ids22;

public final class ResIdsI {
    
    /**
     * Each later field equals this value plus its own index; for example id25 is this value plus
     * 25.
     */
    public static int id0 = 2131887788;
    public static int id1 = 2131887789;
    public static int id2 = 2131887790;
    public static int id3 = 2131887791;
    public static int id4 = 2131887792;
    public static int id5 = 2131887793;
    public static int id6 = 2131887794;
    public static int id7 = 2131887795;
    public static int id8 = 2131887796;
    public static int id9 = 2131887797;
    public static int id10 = 2131887798;
    public static int id11 = 2131887799;
    public static int id12 = 2131887800;
    public static int id13 = 2131887801;
    public static int id14 = 2131887802;
    public static int id15 = 2131887803;
    public static int id16 = 2131887804;
    public static int id17 = 2131887805;
    public static int id18 = 2131887806;
    public static int id19 = 2131887807;
    public static int id20 = 2131887808;
    public static int id21 = 2131887809;
    public static int id22 = 2131887810;
    public static int id23 = 2131887811;
    public static int id24 = 2131887812;
    public static int id25 = 2131887813;
}
