/*
 * Table of int constants held in non-final static fields, so any code can overwrite them and every
 * later reader sees the new value. Most are literal values, and the last two are read from the
 * app's generated R.string class.
 */
package app.res.ids;

public final class TextIds {

    /**
     * textA to textZ increase by one each, from 2131888744 to 2131888769.
     */
    public static int textA = 2131888744;

    public static int textB = 2131888745;

    public static int textC = 2131888746;

    public static int textD = 2131888747;

    public static int textE = 2131888748;

    public static int textF = 2131888749;

    public static int textG = 2131888750;

    public static int textH = 2131888751;

    public static int textI = 2131888752;

    public static int textJ = 2131888753;

    public static int textK = 2131888754;

    public static int textL = 2131888755;

    public static int textM = 2131888756;

    public static int textN = 2131888757;

    public static int textO = 2131888758;

    public static int textP = 2131888759;

    public static int textQ = 2131888760;

    public static int textR = 2131888761;

    public static int textS = 2131888762;

    public static int textT = 2131888763;

    public static int textU = 2131888764;

    public static int textV = 2131888765;

    public static int textW = 2131888766;

    public static int textX = 2131888767;

    public static int textY = 2131888768;

    public static int textZ = 2131888769;

    /**
     * The lower-case letters run from textLowerA 2131888718 to textLowerZ 2131888743, just below
     * textA. Because these are literals, they do not follow changes to R the way the last two
     * fields do.
     */
    public static int textLowerA = 2131888718;

    /**
     * The entries ending in 0 continue past textZ, from textLowerA0 2131888770 to textLowerG0
     * 2131888776.
     */
    public static int textLowerA0 = 2131888770;

    public static int textLowerB = 2131888719;

    public static int textLowerB0 = 2131888771;

    public static int textLowerC = 2131888720;

    public static int textLowerC0 = 2131888772;

    public static int textLowerD = 2131888721;

    public static int textLowerD0 = 2131888773;

    public static int textLowerE = 2131888722;

    public static int textLowerE0 = 2131888774;

    public static int textLowerF = 2131888723;

    public static int textLowerF0 = 2131888775;

    public static int textLowerG = 2131888724;

    public static int textLowerG0 = 2131888776;

    public static int textLowerH = 2131888725;

    public static int textLowerI = 2131888726;

    public static int textLowerJ = 2131888727;

    public static int textLowerK = 2131888728;

    public static int textLowerL = 2131888729;

    public static int textLowerM = 2131888730;

    public static int textLowerN = 2131888731;

    public static int textLowerO = 2131888732;

    public static int textLowerP = 2131888733;

    public static int textLowerQ = 2131888734;

    public static int textLowerR = 2131888735;

    public static int textLowerS = 2131888736;

    public static int textLowerT = 2131888737;

    public static int textLowerU = 2131888738;

    public static int textLowerV = 2131888739;

    public static int textLowerW = 2131888740;

    public static int textLowerX = 2131888741;

    public static int textLowerY = 2131888742;

    public static int textLowerZ = 2131888743;

    /** The related orders screen's texts (`physical_store/ui/RalvoTroRelatedOrderActivity`, `norbera/ui/RalvoTroRelatedOrderPage`). */
    public static int relatedOrderTitle = com.netease.huajia.R.string.physical_order_records;

    /**
     * Like relatedOrderTitle, this is read from R.string when the class initializes, so it follows
     * that class rather than a fixed number.
     */
    public static int related_orders_empty = com.netease.huajia.R.string.empty_list;
}
