/*
 * Holds twenty drawable resource ids as mutable static int fields: fifteen numbered literals and
 * five references into the app's R.drawable.
 */
package app.calroria;

public final class DrawableIds {
    /**
     * The fields are listed in string order of their names, but the literal values run
     * consecutively by suffix: drawableId1 is one below drawableId2, and so on up to drawableId15,
     * which is fourteen above drawableId1.
     */
    public static int drawableId1 = 2131232332;
    public static int drawableId10 = 2131232341;
    public static int drawableId11 = 2131232342;
    public static int drawableId12 = 2131232343;
    public static int drawableId13 = 2131232344;
    public static int drawableId14 = 2131232345;
    public static int drawableId15 = 2131232346;
    public static int drawableId2 = 2131232333;
    public static int drawableId3 = 2131232334;
    public static int drawableId4 = 2131232335;
    public static int drawableId5 = 2131232336;
    public static int drawableId6 = 2131232337;
    public static int drawableId7 = 2131232338;
    public static int drawableId8 = 2131232339;
    public static int drawableId9 = 2131232340;
    // The message scaffolds' art (placeholders from the build's own drawables).
    public static int commissionCoverPlaceholder = com.netease.huajia.R.drawable.ic_commission_list_placeholder;
    /**
     * These are read from R, so unlike the literals they follow the current build's resource
     * table.
     */
    public static int commissionCheckedBadge = com.netease.huajia.R.drawable.ic_checkbox_checked;
    public static int ic_error = com.netease.huajia.R.drawable.ic_block;
    public static int cardBackground = com.netease.huajia.R.drawable.invite_mode_card_bg;
    public static int characterCard = com.netease.huajia.R.drawable.character_cards_title_icon;
}
