/*
 * Holds two sets of integer identifiers, upper-case and lower-case, named by letter, with most
 * letters paired with an Alt value. The fields are public, static and not final, so other code
 * reads each one directly by name and could reassign it at run time. There are no methods and no
 * instance state.
 */
package app.ids;

public final class ResourceIdsSecondary {
    /**
     * Each plain field is declared directly before its Alt partner, but the two form separate
     * number sequences: plain values climb from here, and Alt values start at 2131362212.
     */
    public static int resourceIdUpperA = 2131362153;
    public static int resourceIdUpperAltA = 2131362212;
    /**
     * B skips 2131362154. The plain upper-case run from 2131362153 to 2131362182 also has gaps at
     * 2131362163, 2131362172 and 2131362181, so a value cannot be computed as A plus the letter's
     * index.
     */
    public static int resourceIdUpperB = 2131362155;
    public static int resourceIdUpperAltB = 2131362213;
    public static int resourceIdUpperC = 2131362156;
    public static int resourceIdUpperAltC = 2131362214;
    public static int resourceIdUpperD = 2131362157;
    public static int resourceIdUpperAltD = 2131362215;
    public static int resourceIdUpperE = 2131362158;
    public static int resourceIdUpperAltE = 2131362216;
    public static int resourceIdUpperF = 2131362159;
    /**
     * Alt values for A to E are consecutive, 2131362212 to 2131362216, but F jumps to 2131362326
     * and later letters jump further, so neighbouring letters need not have neighbouring Alt
     * values.
     */
    public static int resourceIdUpperAltF = 2131362326;
    public static int resourceIdUpperG = 2131362160;
    public static int resourceIdUpperAltG = 2131362594;
    public static int resourceIdUpperH = 2131362161;
    public static int resourceIdUpperAltH = 2131362595;
    public static int resourceIdUpperI = 2131362162;
    public static int resourceIdUpperAltI = 2131363094;
    public static int resourceIdUpperJ = 2131362164;
    public static int resourceIdUpperAltJ = 2131363762;
    public static int resourceIdUpperK = 2131362165;
    public static int resourceIdUpperAltK = 2131363763;
    public static int resourceIdUpperL = 2131362166;
    public static int resourceIdUpperAltL = 2131363888;
    public static int resourceIdUpperM = 2131362167;
    public static int resourceIdUpperAltM = 2131363889;
    public static int resourceIdUpperN = 2131362168;
    public static int resourceIdUpperAltN = 2131363995;
    public static int resourceIdUpperO = 2131362169;
    public static int resourceIdUpperAltO = 2131364096;
    public static int resourceIdUpperP = 2131362170;
    public static int resourceIdUpperAltP = 2131364097;
    public static int resourceIdUpperQ = 2131362171;
    public static int resourceIdUpperAltQ = 2131364098;
    public static int resourceIdUpperR = 2131362173;
    /**
     * From R through Z the upper-case set has no Alt field, so any pairing of letter with Alt
     * value in this set covers only A through Q.
     */
    public static int resourceIdUpperS = 2131362174;
    public static int resourceIdUpperT = 2131362175;
    public static int resourceIdUpperU = 2131362176;
    public static int resourceIdUpperV = 2131362177;
    public static int resourceIdUpperW = 2131362178;
    public static int resourceIdUpperX = 2131362179;
    public static int resourceIdUpperY = 2131362180;
    public static int resourceIdUpperZ = 2131362182;

    /**
     * Unlike the upper-case set, every lower-case letter has both a plain and an Alt field. Plain
     * values run from 2131362122 to 2131362152, with gaps after C (three values) and after K, S.
     */
    public static int resourceIdLowerA = 2131362122;
    /**
     * Lower-case Alt values run from 2131362183 to 2131362211, skipping 2131362190, 2131362199 and
     * 2131362208.
     */
    public static int resourceIdLowerAltA = 2131362183;
    public static int resourceIdLowerB = 2131362123;
    public static int resourceIdLowerAltB = 2131362184;
    public static int resourceIdLowerC = 2131362124;
    public static int resourceIdLowerAltC = 2131362185;
    public static int resourceIdLowerD = 2131362128;
    public static int resourceIdLowerAltD = 2131362186;
    public static int resourceIdLowerE = 2131362129;
    public static int resourceIdLowerAltE = 2131362187;
    public static int resourceIdLowerF = 2131362130;
    public static int resourceIdLowerAltF = 2131362188;
    public static int resourceIdLowerG = 2131362131;
    public static int resourceIdLowerAltG = 2131362189;
    public static int resourceIdLowerH = 2131362132;
    public static int resourceIdLowerAltH = 2131362191;
    public static int resourceIdLowerI = 2131362133;
    public static int resourceIdLowerAltI = 2131362192;
    public static int resourceIdLowerJ = 2131362134;
    public static int resourceIdLowerAltJ = 2131362193;
    public static int resourceIdLowerK = 2131362135;
    public static int resourceIdLowerAltK = 2131362194;
    public static int resourceIdLowerL = 2131362137;
    public static int resourceIdLowerAltL = 2131362195;
    public static int resourceIdLowerM = 2131362138;
    public static int resourceIdLowerAltM = 2131362196;
    public static int resourceIdLowerN = 2131362139;
    public static int resourceIdLowerAltN = 2131362197;
    public static int resourceIdLowerO = 2131362140;
    public static int resourceIdLowerAltO = 2131362198;
    public static int resourceIdLowerP = 2131362141;
    public static int resourceIdLowerAltP = 2131362200;
    public static int resourceIdLowerQ = 2131362142;
    public static int resourceIdLowerAltQ = 2131362201;
    public static int resourceIdLowerR = 2131362143;
    public static int resourceIdLowerAltR = 2131362202;
    public static int resourceIdLowerS = 2131362144;
    public static int resourceIdLowerAltS = 2131362203;
    public static int resourceIdLowerT = 2131362146;
    public static int resourceIdLowerAltT = 2131362204;
    public static int resourceIdLowerU = 2131362147;
    public static int resourceIdLowerAltU = 2131362205;
    public static int resourceIdLowerV = 2131362148;
    public static int resourceIdLowerAltV = 2131362206;
    public static int resourceIdLowerW = 2131362149;
    public static int resourceIdLowerAltW = 2131362207;
    public static int resourceIdLowerX = 2131362150;
    public static int resourceIdLowerAltX = 2131362209;
    public static int resourceIdLowerY = 2131362151;
    public static int resourceIdLowerAltY = 2131362210;
    /**
     * Plain lower-case Z, 2131362152, is one below plain upper-case A, 2131362153.
     */
    public static int resourceIdLowerZ = 2131362152;
    /**
     * This value, 2131362211, is one below upper-case Alt A, 2131362212. The sets therefore
     * interlock in number order, lower plain then upper plain and lower Alt then upper Alt, though
     * declaration order differs.
     */
    public static int resourceIdLowerAltZ = 2131362211;
}
