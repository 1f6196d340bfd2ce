/*
 * Holds nineteen mutable public static int fields, id0 through id18, whose values rise by one per
 * field with no gaps, so idN equals id0 plus N. Because they are not final, any code can reassign
 * them.
 */
package ralvibex;

public final class StringKeys {
    
    public static int id0 = 2131888506;
    public static int id1 = 2131888507;
    public static int id2 = 2131888508;
    public static int id3 = 2131888509;
    public static int id4 = 2131888510;
    public static int id5 = 2131888511;
    public static int id6 = 2131888512;
    public static int id7 = 2131888513;
    public static int id8 = 2131888514;
    public static int id9 = 2131888515;
    public static int id10 = 2131888516;
    public static int id11 = 2131888517;
    public static int id12 = 2131888518;
    public static int id13 = 2131888519;
    public static int id14 = 2131888520;
    public static int id15 = 2131888521;
    public static int id16 = 2131888522;
    public static int id17 = 2131888523;
    public static int id18 = 2131888524;
}
