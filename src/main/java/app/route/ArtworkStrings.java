/*
 * Holds fourteen public static int fields named homeId1 to homeId14, listed in string order of
 * their names. By value they run consecutively, from 2131890056 for homeId1 to 2131890069 for
 * homeId14.
 */
package app.route;

public final class ArtworkStrings {
    public static int homeId1 = 2131890056;
    public static int homeId10 = 2131890065;
    public static int homeId11 = 2131890066;
    public static int homeId12 = 2131890067;
    public static int homeId13 = 2131890068;
    public static int homeId14 = 2131890069;
    public static int homeId2 = 2131890057;
    public static int homeId3 = 2131890058;
    public static int homeId4 = 2131890059;
    public static int homeId5 = 2131890060;
    public static int homeId6 = 2131890061;
    public static int homeId7 = 2131890062;
    public static int homeId8 = 2131890063;
    public static int homeId9 = 2131890064;
}
