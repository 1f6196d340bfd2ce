/*
 * Holds ten mutable public static int fields, id0 through id9, each one greater than the last, so
 * id9 is id0 plus 9.
 */
package app.res.ids3;

public final class ResIdsG {
    
    public static int id0 = 2131887492;
    public static int id1 = 2131887493;
    public static int id2 = 2131887494;
    public static int id3 = 2131887495;
    public static int id4 = 2131887496;
    public static int id5 = 2131887497;
    public static int id6 = 2131887498;
    public static int id7 = 2131887499;
    public static int id8 = 2131887500;
    public static int id9 = 2131887501;
}
