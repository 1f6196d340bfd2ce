/*
 * Holds icon drawable ids as mutable static ints named after their values in hex. There are 34
 * consecutive entries, from 0x7f080715 (2131232533) to 0x7f080736 (2131232566).
 */
package app.media;

public final class IconRes {
    /**
     * The run shares the 0x7f08 prefix with DrawableRes but starts above that class's last value,
     * 0x7f0805eb, so the two classes hold no id in common.
     */
    public static int icon_7f080715 = 2131232533;
    public static int icon_7f080716 = 2131232534;
    public static int icon_7f080717 = 2131232535;
    public static int icon_7f080718 = 2131232536;
    public static int icon_7f080719 = 2131232537;
    public static int icon_7f08071a = 2131232538;
    public static int icon_7f08071b = 2131232539;
    public static int icon_7f08071c = 2131232540;
    public static int icon_7f08071d = 2131232541;
    public static int icon_7f08071e = 2131232542;
    public static int icon_7f08071f = 2131232543;
    public static int icon_7f080720 = 2131232544;
    public static int icon_7f080721 = 2131232545;
    public static int icon_7f080722 = 2131232546;
    public static int icon_7f080723 = 2131232547;
    public static int icon_7f080724 = 2131232548;
    public static int icon_7f080725 = 2131232549;
    public static int icon_7f080726 = 2131232550;
    public static int icon_7f080727 = 2131232551;
    public static int icon_7f080728 = 2131232552;
    public static int icon_7f080729 = 2131232553;
    public static int icon_7f08072a = 2131232554;
    public static int icon_7f08072b = 2131232555;
    public static int icon_7f08072c = 2131232556;
    public static int icon_7f08072d = 2131232557;
    public static int icon_7f08072e = 2131232558;
    public static int icon_7f08072f = 2131232559;
    public static int icon_7f080730 = 2131232560;
    public static int icon_7f080731 = 2131232561;
    public static int icon_7f080732 = 2131232562;
    public static int icon_7f080733 = 2131232563;
    public static int icon_7f080734 = 2131232564;
    public static int icon_7f080735 = 2131232565;
    /**
     * Last entry: 2131232566 minus 2131232533 is 33, the same as 0x736 minus 0x715, so the run has
     * no gaps.
     */
    public static int icon_7f080736 = 2131232566;
}
