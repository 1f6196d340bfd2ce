/*
 * Maps readable field names to Android drawable resource ids so UI code can pick icons from one
 * table. Each field is a public static int. Most fields copy a constant from the app's generated
 * R.drawable class when DrawableRes initializes, so they follow whatever ids the resource build
 * assigns. The letter-named families instead hold integer literals that stay fixed however the
 * build numbers its drawables. Many names share one drawable, and because no field is final, any
 * code can reassign an id at runtime and every later reader sees the new value.
 */
package app.res2;

/**
 * Holds nothing but static int fields, so an instance carries no state, and final blocks
 * subclasses from adding any.
 */
public final class DrawableRes {
    /**
     * An integer literal rather than an R reference, so it keeps exactly this value. Its family
     * continues at drawableB (2131231390), two above this value rather than one, so never compute
     * one letter's id from another's.
     */
    public static int drawableA = 2131231388;
    /**
     * From here through iconArrowRight each field copies an R.drawable constant during class
     * initialization; since the field is not final, a later assignment elsewhere replaces the id
     * for every reader in the process.
     */
    public static int videoTagIcon = com.netease.huajia.R.drawable.ic_video_tag;
    public static int empty_bid_history = com.netease.huajia.R.drawable.empty_bid_history;
    /**
     * The empty and filled stars are different drawables, but ratingStarHighlighted reuses the
     * filled one, so highlighted and filled stars look the same unless that field is reassigned.
     */
    public static int ratingStarEmpty = com.netease.huajia.R.drawable.ic_rating_star_empty;
    public static int ratingStarFilled = com.netease.huajia.R.drawable.ic_rating_star_filled;
    public static int ratingStarHighlighted = com.netease.huajia.R.drawable.ic_rating_star_filled;
    public static int titleIcon = com.netease.huajia.R.drawable.ic_form_title_mark;
    /**
     * The three authentication states read three separate drawables; auditingIcon further down
     * reuses the reviewing one, so both names show identical art.
     */
    public static int authSucceeded = com.netease.huajia.R.drawable.ic_auth_succeeded;
    public static int authReviewing = com.netease.huajia.R.drawable.ic_auth_reviewing;
    public static int authFailed = com.netease.huajia.R.drawable.ic_auth_failed;
    public static int auditingIcon = com.netease.huajia.R.drawable.ic_auth_reviewing;
    public static int edit = com.netease.huajia.R.drawable.icon_edit;
    /**
     * delete, clearIcon, icon_delete and deleteIcon all copy R.drawable.icon_delete; replacing
     * that resource changes all four, while reassigning one field changes only that field's
     * readers.
     */
    public static int delete = com.netease.huajia.R.drawable.icon_delete;
    public static int showModeBig = com.netease.huajia.R.drawable.ic_follow_mode_big;
    public static int showModeCompact = com.netease.huajia.R.drawable.ic_follow_mode_compact;
    /**
     * icClose and close both copy R.drawable.ic_close, a different resource from
     * R.drawable.icon_close, which cornerIcon at the end of the class reads.
     */
    public static int icClose = com.netease.huajia.R.drawable.ic_close;
    /**
     * Shares closet_placeholder_faint with selectedBackground further down, so the two start with
     * the same image.
     */
    public static int selectedItemOverlay = com.netease.huajia.R.drawable.closet_placeholder_faint;
    public static int location = com.netease.huajia.R.drawable.ic_shipping_location;
    public static int clearIcon = com.netease.huajia.R.drawable.icon_delete;
    public static int submitSuccessImage = com.netease.huajia.R.drawable.product_listing_submit_success;
    /**
     * The field names do not match the resource names here: customer_wallet reads ic_added_amount
     * and customer_selected reads ic_multiplied_amount, and callers get whatever the right-hand
     * resource holds.
     */
    public static int customer_wallet = com.netease.huajia.R.drawable.ic_added_amount;
    public static int customer_selected = com.netease.huajia.R.drawable.ic_multiplied_amount;
    /**
     * rectanAngleDown reads ic_arrow_down, as do currentStageArrow and the long arrow_drop_down
     * field; rectanAngleL reads ic_arrow_right.
     */
    public static int rectanAngleDown = com.netease.huajia.R.drawable.ic_arrow_down;
    public static int rectanAngleL = com.netease.huajia.R.drawable.ic_arrow_right;
    /**
     * ic_feed_group_add backs icon_add, drawableAdd and addIcon alike.
     */
    public static int icon_add = com.netease.huajia.R.drawable.ic_feed_group_add;
    public static int icon_delete = com.netease.huajia.R.drawable.icon_delete;
    public static int icPurchased = com.netease.huajia.R.drawable.ic_roll_purchased;
    public static int icDrawTime = com.netease.huajia.R.drawable.ic_roll_draw_time;
    public static int collectedSnackBarIcon = com.netease.huajia.R.drawable.ic_collected_folder_subscribed;
    /**
     * Eight fields in this class copy R.drawable.ic_arrow_right: rectanAngleL,
     * collectedSnackBarTrailingIcon, drawableArrow, ic_arrow_right, cardArrow, iconArrowRight,
     * icArrowRight and tipsTrailingIcon.
     */
    public static int collectedSnackBarTrailingIcon = com.netease.huajia.R.drawable.ic_arrow_right;
    public static int close = com.netease.huajia.R.drawable.ic_close;
    public static int openAlipayIncomeIcon = com.netease.huajia.R.drawable.alipay_income_faq;
    public static int icRealNameVerified = com.netease.huajia.R.drawable.verified_badge;
    public static int searchIcon = com.netease.huajia.R.drawable.ic_search;
    /**
     * Six fields resolve to R.drawable.empty_state: this one, drawableLowerN1, emptyIcon,
     * emptyHistoryIcon, emptyStateImage and iconSearchEmpty.
     */
    public static int drawableHistoryTitle = com.netease.huajia.R.drawable.empty_state;
    /**
     * drawableDeleteAll and drawableDelete both read ic_clear, not icon_delete, so they show a
     * different image from the delete fields above.
     */
    public static int drawableDeleteAll = com.netease.huajia.R.drawable.ic_clear;
    /**
     * Eight fields read R.drawable.ic_mine_placeholder: drawableMark, bg_auth_top, bg_auth_bottom,
     * ic_audit_suspecting, ic_audit_illegal, descriptionIndicator, badge and twentyFourHoursLabel;
     * all of them show the same image until one is pointed elsewhere.
     */
    public static int drawableMark = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int drawableDelete = com.netease.huajia.R.drawable.ic_clear;
    public static int drawableAdd = com.netease.huajia.R.drawable.ic_feed_group_add;
    public static int drawableManage = com.netease.huajia.R.drawable.ic_settings;
    public static int drawableArrow = com.netease.huajia.R.drawable.ic_arrow_right;
    public static int bg_auth_top = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int bg_auth_bottom = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int ic_audit_suspecting = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int ic_audit_illegal = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int addIcon = com.netease.huajia.R.drawable.ic_feed_group_add;
    public static int deleteIcon = com.netease.huajia.R.drawable.icon_delete;
    /**
     * tipIcon and tipsIcon further down share R.drawable.ic_tips_small.
     */
    public static int tipIcon = com.netease.huajia.R.drawable.ic_tips_small;
    public static int vipWatermark = com.netease.huajia.R.drawable.vip_watermark;
    public static int ic_arrow_right = com.netease.huajia.R.drawable.ic_arrow_right;
    public static int more = com.netease.huajia.R.drawable.ic_draw_draft_more;
    public static int cardArrow = com.netease.huajia.R.drawable.ic_arrow_right;
    public static int currentStageArrow = com.netease.huajia.R.drawable.ic_arrow_down;
    /**
     * Despite its long name this field holds the same ic_arrow_down id as rectanAngleDown and
     * currentStageArrow.
     */
    public static int color_fill_0_wght400_grad0_opsz24_arrow_drop_down = com.netease.huajia.R.drawable.ic_arrow_down;
    /**
     * Two separate drawables for the selected and unselected candidate, so the two states can look
     * different.
     */
    public static int ic_candidate_selected = com.netease.huajia.R.drawable.ic_candidate_selected;
    public static int ic_candidate_unselected = com.netease.huajia.R.drawable.ic_candidate_unselected;
    public static int ic_price_type = com.netease.huajia.R.drawable.ic_price_type;
    public static int ic_publish_inform = com.netease.huajia.R.drawable.ic_publish_inform;
    public static int ic_view_count = com.netease.huajia.R.drawable.ic_view_count;
    /**
     * ic_filter reads R.drawable.ic_filter, while ic_filter_selected reads
     * ic_works_filter_selected, a resource whose name differs from the field's.
     */
    public static int ic_filter = com.netease.huajia.R.drawable.ic_filter;
    public static int ic_filter_selected = com.netease.huajia.R.drawable.ic_works_filter_selected;
    /**
     * ic_sort and iconSort both read ic_sort_unselected, as does
     * drawable2.character_card_page_top_bar_sort_icon below.
     */
    public static int ic_sort = com.netease.huajia.R.drawable.ic_sort_unselected;
    public static int iconSort = com.netease.huajia.R.drawable.ic_sort_unselected;
    public static int iconDragHandle = com.netease.huajia.R.drawable.ic_drag_handle;
    public static int iconBack = com.netease.huajia.R.drawable.ic_back;
    public static int iconArrowRight = com.netease.huajia.R.drawable.ic_arrow_right;
    /**
     * drawableB through drawableZ step by one per letter, from 2131231390 to 2131231414 (390 + 24
     * = 414 across 25 letters); with drawableA at 2131231388 the family spans 27 values but holds
     * 26 fields.
     */
    public static int drawableB = 2131231390;
    public static int drawableC = 2131231391;
    public static int drawableD = 2131231392;
    public static int drawableE = 2131231393;
    public static int drawableF = 2131231394;
    public static int drawableG = 2131231395;
    public static int drawableH = 2131231396;
    public static int drawableI = 2131231397;
    public static int drawableJ = 2131231398;
    public static int drawableK = 2131231399;
    public static int drawableL = 2131231400;
    public static int drawableM = 2131231401;
    public static int drawableN = 2131231402;
    public static int drawableO = 2131231403;
    public static int drawableP = 2131231404;
    public static int drawableQ = 2131231405;
    public static int drawableR = 2131231406;
    public static int drawableS = 2131231407;
    public static int drawableT = 2131231408;
    public static int drawableU = 2131231409;
    public static int drawableV = 2131231410;
    public static int drawableW = 2131231411;
    public static int drawableX = 2131231412;
    public static int drawableY = 2131231413;
    public static int drawableZ = 2131231414;

    /**
     * drawableA0 through drawableZ0 run without gaps from 2131231442 to 2131231467. The values
     * between drawableZ (2131231414) and here belong to drawableLowerA0 through drawableLowerZ0,
     * so the uppercase and lowercase families alternate along the number line.
     */
    public static int drawableA0 = 2131231442;
    public static int drawableB0 = 2131231443;
    public static int drawableC0 = 2131231444;
    public static int drawableD0 = 2131231445;
    public static int drawableE0 = 2131231446;
    public static int drawableF0 = 2131231447;
    public static int drawableG0 = 2131231448;
    public static int drawableH0 = 2131231449;
    public static int drawableI0 = 2131231450;
    public static int drawableJ0 = 2131231451;
    public static int drawableK0 = 2131231452;
    public static int drawableL0 = 2131231453;
    public static int drawableM0 = 2131231454;
    public static int drawableN0 = 2131231455;
    public static int drawableO0 = 2131231456;
    public static int drawableP0 = 2131231457;
    public static int drawableQ0 = 2131231458;
    public static int drawableR0 = 2131231459;
    public static int drawableS0 = 2131231460;
    public static int drawableT0 = 2131231461;
    public static int drawableU0 = 2131231462;
    public static int drawableV0 = 2131231463;
    public static int drawableW0 = 2131231464;
    public static int drawableX0 = 2131231465;
    public static int drawableY0 = 2131231466;
    public static int drawableZ0 = 2131231467;

    /**
     * Contiguous from 2131231494 to 2131231519 (494 + 25 = 519), so within this family each letter
     * is exactly one above the previous.
     */
    public static int drawableA1 = 2131231494;
    public static int drawableB1 = 2131231495;
    public static int drawableC1 = 2131231496;
    public static int drawableD1 = 2131231497;
    public static int drawableE1 = 2131231498;
    public static int drawableF1 = 2131231499;
    public static int drawableG1 = 2131231500;
    public static int drawableH1 = 2131231501;
    public static int drawableI1 = 2131231502;
    public static int drawableJ1 = 2131231503;
    public static int drawableK1 = 2131231504;
    public static int drawableL1 = 2131231505;
    public static int drawableM1 = 2131231506;
    public static int drawableN1 = 2131231507;
    public static int drawableO1 = 2131231508;
    public static int drawableP1 = 2131231509;
    public static int drawableQ1 = 2131231510;
    public static int drawableR1 = 2131231511;
    public static int drawableS1 = 2131231512;
    public static int drawableT1 = 2131231513;
    public static int drawableU1 = 2131231514;
    public static int drawableV1 = 2131231515;
    public static int drawableW1 = 2131231516;
    public static int drawableX1 = 2131231517;
    public static int drawableY1 = 2131231518;
    public static int drawableZ1 = 2131231519;

    /**
     * Not contiguous: drawableK2 is 2131231557, two above drawableJ2, and drawableR2 and
     * drawableS2 each skip one value as well, so a letter's id cannot be computed as drawableA2
     * plus its alphabet offset.
     */
    public static int drawableA2 = 2131231546;
    public static int drawableB2 = 2131231547;
    public static int drawableC2 = 2131231548;
    public static int drawableD2 = 2131231549;
    public static int drawableE2 = 2131231550;
    public static int drawableF2 = 2131231551;
    public static int drawableG2 = 2131231552;
    public static int drawableH2 = 2131231553;
    public static int drawableI2 = 2131231554;
    public static int drawableJ2 = 2131231555;
    public static int drawableK2 = 2131231557;
    public static int drawableL2 = 2131231558;
    public static int drawableM2 = 2131231559;
    public static int drawableN2 = 2131231560;
    public static int drawableO2 = 2131231561;
    public static int drawableP2 = 2131231562;
    public static int drawableQ2 = 2131231563;
    public static int drawableR2 = 2131231565;
    public static int drawableS2 = 2131231567;
    public static int drawableT2 = 2131231568;
    public static int drawableU2 = 2131231569;
    public static int drawableV2 = 2131231570;
    public static int drawableW2 = 2131231571;
    public static int drawableX2 = 2131231572;
    public static int drawableY2 = 2131231573;
    public static int drawableZ2 = 2131231574;

    /**
     * drawableY3 jumps from 2131231628 to 2131231630; every other step in this family is one.
     */
    public static int drawableA3 = 2131231605;
    public static int drawableB3 = 2131231606;
    public static int drawableC3 = 2131231607;
    public static int drawableD3 = 2131231608;
    public static int drawableE3 = 2131231609;
    public static int drawableF3 = 2131231610;
    public static int drawableG3 = 2131231611;
    public static int drawableH3 = 2131231612;
    public static int drawableI3 = 2131231613;
    public static int drawableJ3 = 2131231614;
    public static int drawableK3 = 2131231615;
    public static int drawableL3 = 2131231616;
    public static int drawableM3 = 2131231617;
    public static int drawableN3 = 2131231618;
    public static int drawableO3 = 2131231619;
    public static int drawableP3 = 2131231620;
    public static int drawableQ3 = 2131231621;
    public static int drawableR3 = 2131231622;
    public static int drawableS3 = 2131231623;
    public static int drawableT3 = 2131231624;
    public static int drawableU3 = 2131231625;
    public static int drawableV3 = 2131231626;
    public static int drawableW3 = 2131231627;
    public static int drawableX3 = 2131231628;
    public static int drawableY3 = 2131231630;
    public static int drawableZ3 = 2131231631;

    /**
     * This family stops at L: twelve fields running from 2131231661 to 2131231672 with no gaps.
     */
    public static int drawableA4 = 2131231661;
    public static int drawableB4 = 2131231662;
    public static int drawableC4 = 2131231663;
    public static int drawableD4 = 2131231664;
    public static int drawableE4 = 2131231665;
    public static int drawableF4 = 2131231666;
    public static int drawableG4 = 2131231667;
    public static int drawableH4 = 2131231668;
    public static int drawableI4 = 2131231669;
    public static int drawableJ4 = 2131231670;
    public static int drawableK4 = 2131231671;
    public static int drawableL4 = 2131231672;

    /**
     * drawableLowerA holds the lowest literal in the class, 2131231361. drawableLowerK skips one
     * value after drawableLowerJ (2131231370 to 2131231372), and drawableLowerZ (2131231387) sits
     * just below drawableA (2131231388).
     */
    public static int drawableLowerA = 2131231361;
    public static int drawableLowerB = 2131231362;
    public static int drawableLowerC = 2131231363;
    public static int drawableLowerD = 2131231364;
    public static int drawableLowerE = 2131231365;
    public static int drawableLowerF = 2131231366;
    public static int drawableLowerG = 2131231367;
    public static int drawableLowerH = 2131231368;
    public static int drawableLowerI = 2131231369;
    public static int drawableLowerJ = 2131231370;
    public static int drawableLowerK = 2131231372;
    public static int drawableLowerL = 2131231373;
    public static int drawableLowerM = 2131231374;
    public static int drawableLowerN = 2131231375;
    public static int drawableLowerO = 2131231376;
    public static int drawableLowerP = 2131231377;
    public static int drawableLowerQ = 2131231378;
    public static int drawableLowerR = 2131231379;
    public static int drawableLowerS = 2131231380;
    public static int drawableLowerT = 2131231381;
    public static int drawableLowerU = 2131231382;
    public static int drawableLowerV = 2131231383;
    public static int drawableLowerW = 2131231384;
    public static int drawableLowerX = 2131231385;
    public static int drawableLowerY = 2131231386;
    public static int drawableLowerZ = 2131231387;

    /**
     * drawableLowerT0 is 2131231435, two above drawableLowerS0; the rest of this family steps by
     * one.
     */
    public static int drawableLowerA0 = 2131231415;
    public static int drawableLowerB0 = 2131231416;
    public static int drawableLowerC0 = 2131231417;
    public static int drawableLowerD0 = 2131231418;
    public static int drawableLowerE0 = 2131231419;
    public static int drawableLowerF0 = 2131231420;
    public static int drawableLowerG0 = 2131231421;
    public static int drawableLowerH0 = 2131231422;
    public static int drawableLowerI0 = 2131231423;
    public static int drawableLowerJ0 = 2131231424;
    public static int drawableLowerK0 = 2131231425;
    public static int drawableLowerL0 = 2131231426;
    public static int drawableLowerM0 = 2131231427;
    public static int drawableLowerN0 = 2131231428;
    public static int drawableLowerO0 = 2131231429;
    public static int drawableLowerP0 = 2131231430;
    public static int drawableLowerQ0 = 2131231431;
    public static int drawableLowerR0 = 2131231432;
    public static int drawableLowerS0 = 2131231433;
    public static int drawableLowerT0 = 2131231435;
    public static int drawableLowerU0 = 2131231436;
    public static int drawableLowerV0 = 2131231437;
    public static int drawableLowerW0 = 2131231438;
    public static int drawableLowerX0 = 2131231439;
    public static int drawableLowerY0 = 2131231440;
    public static int drawableLowerZ0 = 2131231441;

    public static int drawableLowerA1 = 2131231468;
    public static int drawableLowerB1 = 2131231469;
    public static int drawableLowerC1 = 2131231470;
    public static int drawableLowerD1 = 2131231471;
    public static int drawableLowerE1 = 2131231472;
    public static int drawableLowerF1 = 2131231473;
    public static int drawableLowerG1 = 2131231474;
    public static int drawableLowerH1 = 2131231475;
    public static int drawableLowerI1 = 2131231476;
    public static int drawableLowerJ1 = 2131231477;
    public static int drawableLowerK1 = 2131231478;
    public static int drawableLowerL1 = 2131231479;
    public static int drawableLowerM1 = 2131231480;
    /**
     * The only field in the letter-named families that reads an R.drawable constant instead of a
     * literal. It resolves to empty_state, so unlike its neighbours it follows the resource build.
     */
    public static int drawableLowerN1 = com.netease.huajia.R.drawable.empty_state;
    public static int drawableLowerO1 = 2131231482;
    public static int drawableLowerP1 = 2131231483;
    public static int drawableLowerQ1 = 2131231484;
    public static int drawableLowerR1 = 2131231485;
    public static int drawableLowerS1 = 2131231486;
    public static int drawableLowerT1 = 2131231487;
    public static int drawableLowerU1 = 2131231488;
    public static int drawableLowerV1 = 2131231489;
    public static int drawableLowerW1 = 2131231490;
    public static int drawableLowerX1 = 2131231491;
    public static int drawableLowerY1 = 2131231492;
    public static int drawableLowerZ1 = 2131231493;

    /**
     * Contiguous from 2131231520 to 2131231545, filling the range between drawableZ1 (2131231519)
     * and drawableA2 (2131231546).
     */
    public static int drawableLowerA2 = 2131231520;
    public static int drawableLowerB2 = 2131231521;
    public static int drawableLowerC2 = 2131231522;
    public static int drawableLowerD2 = 2131231523;
    public static int drawableLowerE2 = 2131231524;
    public static int drawableLowerF2 = 2131231525;
    public static int drawableLowerG2 = 2131231526;
    public static int drawableLowerH2 = 2131231527;
    public static int drawableLowerI2 = 2131231528;
    public static int drawableLowerJ2 = 2131231529;
    public static int drawableLowerK2 = 2131231530;
    public static int drawableLowerL2 = 2131231531;
    public static int drawableLowerM2 = 2131231532;
    public static int drawableLowerN2 = 2131231533;
    public static int drawableLowerO2 = 2131231534;
    public static int drawableLowerP2 = 2131231535;
    public static int drawableLowerQ2 = 2131231536;
    public static int drawableLowerR2 = 2131231537;
    public static int drawableLowerS2 = 2131231538;
    public static int drawableLowerT2 = 2131231539;
    public static int drawableLowerU2 = 2131231540;
    public static int drawableLowerV2 = 2131231541;
    public static int drawableLowerW2 = 2131231542;
    public static int drawableLowerX2 = 2131231543;
    public static int drawableLowerY2 = 2131231544;
    public static int drawableLowerZ2 = 2131231545;

    /**
     * This family has gaps: drawableLowerK3 skips one value after drawableLowerJ3, and
     * drawableLowerR3 is 2131231596, four above drawableLowerQ3 (2131231592).
     */
    public static int drawableLowerA3 = 2131231575;
    public static int drawableLowerB3 = 2131231576;
    public static int drawableLowerC3 = 2131231577;
    public static int drawableLowerD3 = 2131231578;
    public static int drawableLowerE3 = 2131231579;
    public static int drawableLowerF3 = 2131231580;
    public static int drawableLowerG3 = 2131231581;
    public static int drawableLowerH3 = 2131231582;
    public static int drawableLowerI3 = 2131231583;
    public static int drawableLowerJ3 = 2131231584;
    public static int drawableLowerK3 = 2131231586;
    public static int drawableLowerL3 = 2131231587;
    public static int drawableLowerM3 = 2131231588;
    public static int drawableLowerN3 = 2131231589;
    public static int drawableLowerO3 = 2131231590;
    public static int drawableLowerP3 = 2131231591;
    public static int drawableLowerQ3 = 2131231592;
    public static int drawableLowerR3 = 2131231596;
    public static int drawableLowerS3 = 2131231597;
    public static int drawableLowerT3 = 2131231598;
    public static int drawableLowerU3 = 2131231599;
    public static int drawableLowerV3 = 2131231600;
    public static int drawableLowerW3 = 2131231601;
    public static int drawableLowerX3 = 2131231602;
    public static int drawableLowerY3 = 2131231603;
    public static int drawableLowerZ3 = 2131231604;

    /**
     * drawableLowerJ4, drawableLowerQ4 and drawableLowerX4 each skip one value; the family ends at
     * 2131231660, one below drawableA4 (2131231661).
     */
    public static int drawableLowerA4 = 2131231632;
    public static int drawableLowerB4 = 2131231633;
    public static int drawableLowerC4 = 2131231634;
    public static int drawableLowerD4 = 2131231635;
    public static int drawableLowerE4 = 2131231636;
    public static int drawableLowerF4 = 2131231637;
    public static int drawableLowerG4 = 2131231638;
    public static int drawableLowerH4 = 2131231639;
    public static int drawableLowerI4 = 2131231640;
    public static int drawableLowerJ4 = 2131231642;
    public static int drawableLowerK4 = 2131231643;
    public static int drawableLowerL4 = 2131231644;
    public static int drawableLowerM4 = 2131231645;
    public static int drawableLowerN4 = 2131231646;
    public static int drawableLowerO4 = 2131231647;
    public static int drawableLowerP4 = 2131231648;
    public static int drawableLowerQ4 = 2131231650;
    public static int drawableLowerR4 = 2131231651;
    public static int drawableLowerS4 = 2131231652;
    public static int drawableLowerT4 = 2131231653;
    public static int drawableLowerU4 = 2131231654;
    public static int drawableLowerV4 = 2131231655;
    public static int drawableLowerW4 = 2131231656;
    public static int drawableLowerX4 = 2131231658;
    public static int drawableLowerY4 = 2131231659;
    public static int drawableLowerZ4 = 2131231660;

    /** The browsing history's empty lists (browsing/history/ui): the app's empty-state art. */
    public static int emptyIcon = com.netease.huajia.R.drawable.empty_state;
    /**
     * Starts with the same empty_state id as emptyIcon just above, but each field can be
     * reassigned on its own.
     */
    public static int emptyHistoryIcon = com.netease.huajia.R.drawable.empty_state;
    /** The collected-items search's empty result (collection/ui/search). */
    public static int emptyStateImage = com.netease.huajia.R.drawable.empty_state;
    /** The chat's message search with no result (messagesearch.SearchMessagePage). */
    public static int emptySearch = com.netease.huajia.R.drawable.ic_empty_result;
    /** The picture search's empty result (search/picture/ui). */
    public static int iconSearchEmpty = com.netease.huajia.R.drawable.empty_state;
    /** The chat's picture history: the mark on an annotated picture (app/imchat/ui/ImageHistoryMessagesPage). */
    public static int annotationImage = com.netease.huajia.R.drawable.icon_edit;

    /** The character cards (character/card/*): the GIF badge, play, like icons and the list's sort action. */
    public static int gifTag = com.netease.huajia.R.drawable.ic_gif_tag;
    public static int playIcon = com.netease.huajia.R.drawable.character_card_play_icon;
    /**
     * The liked and unliked states read two different resources, ic_liked and ic_like, so the icon
     * changes only when a caller switches between these two fields.
     */
    public static int iconLiked = com.netease.huajia.R.drawable.ic_liked;
    public static int iconUnliked = com.netease.huajia.R.drawable.ic_like;

    /**
     * A nested static class with its own initializer. Reading
     * DrawableRes.drawable2.character_card_page_top_bar_sort_icon resolves the same
     * ic_sort_unselected id that ic_sort and iconSort hold, and this value does not depend on the
     * outer fields.
     */
    public static final class drawable2 {
        public static int character_card_page_top_bar_sort_icon = com.netease.huajia.R.drawable.ic_sort_unselected;
    }
    /**
     * The two schedule fields read two separate drawables; icArrowRight below is one more copy of
     * the shared right arrow.
     */
    public static int icScheduleManagement = com.netease.huajia.R.drawable.ic_schedule_management;
    public static int schedulingDescriptionIcon = com.netease.huajia.R.drawable.ic_scheduling_description;
    public static int icArrowRight = com.netease.huajia.R.drawable.ic_arrow_right;
    /**
     * The artist-authentication apply and reviewing fields use their own drawables, separate from
     * the ic_auth_reviewing that authReviewing reads.
     */
    public static int ic_artist_auth_apply = com.netease.huajia.R.drawable.ic_artist_auth_apply;
    public static int ic_artist_auth_reviewing = com.netease.huajia.R.drawable.ic_artist_auth_reviewing;
    /**
     * ic_checked reads ic_checkbox_checked; the field name leaves out the checkbox part.
     */
    public static int ic_checked = com.netease.huajia.R.drawable.ic_checkbox_checked;
    /**
     * Four drawables cover decrease and increase, each in an enabled and a disabled form, so a
     * caller chooses by both direction and state.
     */
    public static int decreaseEnabled = com.netease.huajia.R.drawable.ic_count_decrease_enabled;
    public static int decreaseDisabled = com.netease.huajia.R.drawable.ic_count_decrease_disabled;
    public static int increaseEnabled = com.netease.huajia.R.drawable.ic_count_increase_enabled;
    public static int increaseDisabled = com.netease.huajia.R.drawable.ic_count_increase_disabled;
    /** The product type selector's cards and tips (product/listing/dialog): placeholders, the art is not in the tree. */
    public static int descriptionIndicator = com.netease.huajia.R.drawable.ic_mine_placeholder;
    /**
     * selectedBackground shares closet_placeholder_faint with selectedItemOverlay, and badge and
     * twentyFourHoursLabel share ic_mine_placeholder with descriptionIndicator.
     */
    public static int selectedBackground = com.netease.huajia.R.drawable.closet_placeholder_faint;
    public static int badge = com.netease.huajia.R.drawable.ic_mine_placeholder;
    public static int twentyFourHoursLabel = com.netease.huajia.R.drawable.ic_mine_placeholder;
    /**
     * tipsIcon repeats tipIcon's ic_tips_small, and tipsTrailingIcon is another copy of the right
     * arrow.
     */
    public static int tipsIcon = com.netease.huajia.R.drawable.ic_tips_small;
    public static int tipsTrailingIcon = com.netease.huajia.R.drawable.ic_arrow_right;

    // The commission publish flow (its steps and sheets).
    public static int ic_change = com.netease.huajia.R.drawable.lanvinix_ic_change;
    /**
     * Each of these reads a drawable of its own, not one of the general icons above, so editing
     * these resources leaves the general icons unchanged. The exceptions are ic_check and
     * cornerIcon, which read the shared ic_check and icon_close.
     */
    public static int ic_info = com.netease.huajia.R.drawable.lanvinix_ic_info;
    public static int ic_prefilled_badge = com.netease.huajia.R.drawable.lanvinix_ic_prefilled_badge;
    public static int ic_check_off = com.netease.huajia.R.drawable.lanvinix_ic_check_off;
    public static int ic_rule_tips = com.netease.huajia.R.drawable.lanvinix_ic_rule_tips;
    public static int icPickHistory = com.netease.huajia.R.drawable.lanvinix_ic_pick_history;
    public static int alertIcon = com.netease.huajia.R.drawable.lanvinix_ic_alert;
    public static int demanderPricedBadge = com.netease.huajia.R.drawable.lanvinix_ic_demander_priced;
    public static int noteSelected = com.netease.huajia.R.drawable.lanvinix_ic_note_selected;
    public static int noteUnselected = com.netease.huajia.R.drawable.lanvinix_ic_note_unselected;
    public static int selectedFrame = com.netease.huajia.R.drawable.lanvinix_selected_frame;
    public static int ic_check = com.netease.huajia.R.drawable.ic_check;
    /**
     * A down arrow and an up arrow as two separate drawables.
     */
    public static int ic_keyboard_arrow_down = com.netease.huajia.R.drawable.lanvinix_ic_arrow_down;
    public static int ic_keyboard_arrow_up = com.netease.huajia.R.drawable.lanvinix_ic_arrow_up;
    /**
     * Reads icon_close, not the ic_close that icClose and close read.
     */
    public static int cornerIcon = com.netease.huajia.R.drawable.icon_close;
    // The chat message list's marks (the build's own art).
    public static int ic_message_sending = com.netease.huajia.R.drawable.ic_translation_loading;
    public static int ic_message_failed = com.netease.huajia.R.drawable.ic_warning;
    /**
     * ic_review_link reads ic_link, and premiumServiceIcon reads ic_vip_tag.
     */
    public static int ic_review_link = com.netease.huajia.R.drawable.ic_link;
    public static int premiumServiceIcon = com.netease.huajia.R.drawable.ic_vip_tag;
}
