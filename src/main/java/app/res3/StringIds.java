/*
 * Holds non-final static int values named as string ids, in two groups: one with a 1 suffix and
 * one without. Other code reads them by field name.
 */
package app.res3;

public final class StringIds {
    /**
     * None of these fields is final, so each is read at run time rather than inlined into callers
     * as a constant. Any reassignment is seen by every later reader.
     */
    public static int stringIdA1 = 2131887374;

    public static int stringIdB1 = 2131887375;

    public static int stringIdC1 = 2131887376;

    public static int stringIdD1 = 2131887377;

    public static int stringIdE1 = 2131887378;

    public static int stringIdF1 = 2131887379;

    public static int stringIdG1 = 2131887380;

    public static int stringIdH1 = 2131887382;

    public static int stringIdI1 = 2131887383;

    public static int stringIdJ1 = 2131887384;

    public static int stringIdK1 = 2131887385;

    public static int stringIdL1 = 2131887386;

    public static int stringIdM1 = 2131887387;

    /**
     * The unsuffixed group is declared after the suffixed one. Each initializer stands alone, so
     * the order of declaration affects no value.
     */
    public static int stringIdA = 2131887345;

    public static int stringIdB = 2131887346;

    public static int stringIdC = 2131887347;

    public static int stringIdD = 2131887348;

    public static int stringIdE = 2131887349;

    public static int stringIdF = 2131887350;

    public static int stringIdG = 2131887351;

    public static int stringIdH = 2131887352;

    public static int stringIdI = 2131887353;

    public static int stringIdJ = 2131887354;

    public static int stringIdK = 2131887355;

    public static int stringIdL = 2131887356;

    public static int stringIdM = 2131887357;

    public static int stringIdN = 2131887358;

    public static int stringIdO = 2131887359;

    public static int stringIdP = 2131887360;

    public static int stringIdQ = 2131887361;

    public static int stringIdR = 2131887362;

    public static int stringIdS = 2131887363;

    public static int stringIdT = 2131887365;

    public static int stringIdU = 2131887366;

    public static int stringIdV = 2131887367;

    public static int stringIdW = 2131887370;

    public static int stringIdX = 2131887371;

    public static int stringIdY = 2131887372;

    public static int stringIdZ = 2131887373;
}
