/*
 * Holds string resource IDs as static, non-final ints in two named groups, so code can refer to
 * them by these names. The values are plain integers that are not tied to any generated R class
 * here. If resources are renumbered, they must be updated by hand.
 */
package resids;

public final class StringIds {
    /**
     * The text group runs in consecutive values except for one skipped value between textR and
     * textS.
     */
    public static int textA = 2131887415;
    public static int textB = 2131887416;
    public static int textC = 2131887417;
    public static int textD = 2131887418;
    public static int textE = 2131887419;
    public static int textF = 2131887420;
    public static int textG = 2131887421;
    public static int textH = 2131887422;
    public static int textI = 2131887423;
    public static int textJ = 2131887424;
    public static int textK = 2131887425;
    public static int textL = 2131887426;
    public static int textM = 2131887427;
    public static int textN = 2131887428;
    public static int textO = 2131887429;
    public static int textP = 2131887430;
    public static int textQ = 2131887431;
    public static int textR = 2131887432;
    public static int textS = 2131887434;
    public static int textT = 2131887435;
    public static int textU = 2131887436;
    public static int textV = 2131887437;

    /**
     * The string group sits directly below the text group's range and skips one value between
     * stringT and stringU.
     */
    public static int stringA = 2131887388;
    public static int stringB = 2131887389;
    public static int stringC = 2131887390;
    public static int stringD = 2131887391;
    public static int stringE = 2131887392;
    public static int stringF = 2131887393;
    public static int stringG = 2131887394;
    public static int stringH = 2131887395;
    public static int stringI = 2131887396;
    public static int stringJ = 2131887397;
    public static int stringK = 2131887398;
    public static int stringL = 2131887399;
    public static int stringM = 2131887400;
    public static int stringN = 2131887401;
    public static int stringO = 2131887402;
    public static int stringP = 2131887403;
    public static int stringQ = 2131887404;
    public static int stringR = 2131887405;
    public static int stringS = 2131887406;
    public static int stringT = 2131887407;
    public static int stringU = 2131887409;
    public static int stringV = 2131887410;
    public static int stringW = 2131887411;
    public static int stringX = 2131887412;
    public static int stringY = 2131887413;
    public static int stringZ = 2131887414;
}
