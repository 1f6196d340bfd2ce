/*
 * Holds view id values as mutable static ints named after their hex form, followed by three layout
 * ids taken from the app's R.layout. The literal ids fall in runs with gaps between them, from
 * 0x7f0d001c up to 0x7f0d068b. For example, id_7f0d001c holds 2131558428, which is 0x7f0d001c.
 */
package app.res;

public final class IdRes {
    /**
     * The literals are fixed in source and keep these numbers even if a rebuild assigns different
     * ids. Only the three fields at the end read the R class.
     */
    public static int id_7f0d001c = 2131558428;
    public static int id_7f0d001f = 2131558431;
    public static int id_7f0d0020 = 2131558432;
    public static int id_7f0d0023 = 2131558435;
    public static int id_7f0d0024 = 2131558436;
    public static int id_7f0d0025 = 2131558437;
    public static int id_7f0d0026 = 2131558438;
    public static int id_7f0d0029 = 2131558441;
    public static int id_7f0d002e = 2131558446;
    public static int id_7f0d002f = 2131558447;
    public static int id_7f0d0030 = 2131558448;
    public static int id_7f0d0035 = 2131558453;
    public static int id_7f0d0037 = 2131558455;
    /**
     * A new run starts here. 0x7f0d0170 follows 0x7f0d0037, a jump of 313, and 2131558768 minus
     * 2131558455 is also 313.
     */
    public static int id_7f0d0170 = 2131558768;
    public static int id_7f0d0171 = 2131558769;
    public static int id_7f0d017d = 2131558781;
    public static int id_7f0d0180 = 2131558784;
    public static int id_7f0d0181 = 2131558785;
    public static int id_7f0d0183 = 2131558787;
    public static int id_7f0d018d = 2131558797;
    public static int id_7f0d018e = 2131558798;
    public static int id_7f0d023f = 2131558975;
    public static int id_7f0d0242 = 2131558978;
    public static int id_7f0d0243 = 2131558979;
    public static int id_7f0d0244 = 2131558980;
    public static int id_7f0d0245 = 2131558981;
    public static int id_7f0d0246 = 2131558982;
    public static int id_7f0d0247 = 2131558983;
    public static int id_7f0d0248 = 2131558984;
    public static int id_7f0d0249 = 2131558985;
    public static int id_7f0d024a = 2131558986;
    public static int id_7f0d024b = 2131558987;
    public static int id_7f0d024c = 2131558988;
    public static int id_7f0d024d = 2131558989;
    public static int id_7f0d0257 = 2131558999;
    public static int id_7f0d0263 = 2131559011;
    public static int id_7f0d039e = 2131559326;
    public static int id_7f0d039f = 2131559327;
    public static int id_7f0d03a2 = 2131559330;
    public static int id_7f0d03a3 = 2131559331;
    public static int id_7f0d03a5 = 2131559333;
    public static int id_7f0d03af = 2131559343;
    public static int id_7f0d03b6 = 2131559350;
    public static int id_7f0d03b7 = 2131559351;
    public static int id_7f0d03bc = 2131559356;
    public static int id_7f0d03c0 = 2131559360;
    public static int id_7f0d03c1 = 2131559361;
    public static int id_7f0d03c2 = 2131559362;
    public static int id_7f0d03c7 = 2131559367;
    public static int id_7f0d03cc = 2131559372;
    public static int id_7f0d03cd = 2131559373;
    public static int id_7f0d03ce = 2131559374;
    public static int id_7f0d03d2 = 2131559378;
    /**
     * Another jump: 2131560064 minus 2131559378 is 686, the same gap as 0x680 minus 0x3d2.
     */
    public static int id_7f0d0680 = 2131560064;
    public static int id_7f0d0681 = 2131560065;
    public static int id_7f0d0682 = 2131560066;
    public static int id_7f0d0684 = 2131560068;
    public static int id_7f0d0685 = 2131560069;
    public static int id_7f0d0686 = 2131560070;
    public static int id_7f0d0687 = 2131560071;
    public static int id_7f0d0688 = 2131560072;
    public static int id_7f0d068a = 2131560074;
    public static int id_7f0d068b = 2131560075;

    // Layouts of the employer's station page (project_station_detail/employer).
    public static int settingsItem = com.netease.huajia.R.layout.settings_item;
    /**
     * Despite the class name, settingsItem and these two fields hold layout ids from R.layout.
     * Their values come from the build's R class rather than from literals written here.
     */
    public static int greyButtonRow = com.netease.huajia.R.layout.grey_button_row;
    public static int profileHeader = com.netease.huajia.R.layout.profile_header;
}
