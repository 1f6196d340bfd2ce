/*
 * Keeps text resource ids as mutable static ints, each named after its value in hex: text_7f1205d6
 * is 0x7f1205d6, or 2131887574. The range runs from 0x7f1205d6 to 0x7f12060c. StringRes and
 * LabelRes share the 0x7f12 prefix, but their literal values do not overlap this range.
 */
package app.icons;

public final class TextRes {
    /**
     * Non-final static fields are read at run time rather than folded into the code that uses
     * them. Reassigning one here changes every later lookup that goes through TextRes, and the
     * literal itself stays fixed in source whatever ids a rebuild produces.
     */
    public static int text_7f1205d6 = 2131887574;
    public static int text_7f1205d7 = 2131887575;
    public static int text_7f1205d8 = 2131887576;
    public static int text_7f1205d9 = 2131887577;
    public static int text_7f1205da = 2131887578;
    public static int text_7f1205db = 2131887579;
    public static int text_7f1205dc = 2131887580;
    public static int text_7f1205dd = 2131887581;
    public static int text_7f1205de = 2131887582;
    public static int text_7f1205df = 2131887583;
    public static int text_7f1205e0 = 2131887584;
    public static int text_7f1205e1 = 2131887585;
    public static int text_7f1205e2 = 2131887586;
    public static int text_7f1205e3 = 2131887587;
    public static int text_7f1205e4 = 2131887588;
    public static int text_7f1205e5 = 2131887589;
    public static int text_7f1205e6 = 2131887590;
    public static int text_7f1205e7 = 2131887591;
    public static int text_7f1205e8 = 2131887592;
    public static int text_7f1205e9 = 2131887593;
    public static int text_7f1205ea = 2131887594;
    public static int text_7f1205eb = 2131887595;
    public static int text_7f1205ec = 2131887596;
    public static int text_7f1205ed = 2131887597;
    public static int text_7f1205ee = 2131887598;
    public static int text_7f1205ef = 2131887599;
    public static int text_7f1205f0 = 2131887600;
    public static int text_7f1205f1 = 2131887601;
    public static int text_7f1205f2 = 2131887602;
    public static int text_7f1205f3 = 2131887603;
    public static int text_7f1205f4 = 2131887604;
    public static int text_7f1205f5 = 2131887605;
    public static int text_7f1205f6 = 2131887606;
    public static int text_7f1205f7 = 2131887607;
    public static int text_7f1205f8 = 2131887608;
    public static int text_7f1205f9 = 2131887609;
    public static int text_7f1205fa = 2131887610;
    public static int text_7f1205fb = 2131887611;
    public static int text_7f1205fc = 2131887612;
    public static int text_7f1205fd = 2131887613;
    public static int text_7f1205fe = 2131887614;
    public static int text_7f1205ff = 2131887615;
    public static int text_7f120600 = 2131887616;
    public static int text_7f120601 = 2131887617;
    /**
     * This field is two above the one before it: 0x7f120603 minus 0x7f120601 is 2, and 2131887619
     * minus 2131887617 is also 2.
     */
    public static int text_7f120603 = 2131887619;
    public static int text_7f120604 = 2131887620;
    public static int text_7f120605 = 2131887621;
    public static int text_7f120606 = 2131887622;
    public static int text_7f120607 = 2131887623;
    public static int text_7f120608 = 2131887624;
    public static int text_7f120609 = 2131887625;
    /**
     * The class ends two fields later at 0x7f12060c, a span of 0x60c minus 0x5d6, or 54, from the
     * first field.
     */
    public static int text_7f12060a = 2131887626;
    public static int text_7f12060b = 2131887627;
    public static int text_7f12060c = 2131887628;
}
