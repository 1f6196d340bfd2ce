/*
 * Gives string resource ids to the rest of the app as mutable static ints. The first block holds
 * literals named after their values in hex. The second block takes ids from the app's R.string,
 * sometimes under a different local name, so a search by R name has to match the right-hand side.
 * The class has no methods and no state beyond its fields.
 */
package app.res;

public final class StringRes {
    /**
     * string_7f12001d holds 2131886109, which is 0x7f12001d. Every literal in the block follows
     * the same rule, so a hex id can be looked up directly as a field name.
     */
    public static int string_7f12001d = 2131886109;
    public static int string_7f12001e = 2131886110;
    public static int string_7f12001f = 2131886111;
    /**
     * Values jump where the hex suffix jumps: 0x25 minus 0x1f is 6, and 2131886117 minus
     * 2131886111 is 6.
     */
    public static int string_7f120025 = 2131886117;
    public static int string_7f120026 = 2131886118;
    public static int string_7f12002b = 2131886123;
    public static int string_7f12002c = 2131886124;
    public static int string_7f12002d = 2131886125;
    public static int string_7f120033 = 2131886131;
    public static int string_7f120034 = 2131886132;
    public static int string_7f120035 = 2131886133;
    public static int string_7f120036 = 2131886134;
    public static int string_7f12003c = 2131886140;
    public static int string_7f12003e = 2131886142;
    public static int string_7f12003f = 2131886143;
    public static int string_7f120040 = 2131886144;
    public static int string_7f120042 = 2131886146;
    public static int string_7f120043 = 2131886147;
    public static int string_7f120044 = 2131886148;
    public static int string_7f120045 = 2131886149;
    public static int string_7f120046 = 2131886150;
    public static int string_7f120048 = 2131886152;
    public static int string_7f120049 = 2131886153;
    public static int string_7f12004a = 2131886154;
    public static int string_7f12004b = 2131886155;
    public static int string_7f12004c = 2131886156;
    public static int string_7f12004d = 2131886157;
    public static int string_7f120051 = 2131886161;
    public static int string_7f120052 = 2131886162;
    public static int string_7f120086 = 2131886214;
    public static int string_7f120087 = 2131886215;
    public static int string_7f120089 = 2131886217;
    public static int string_7f12008d = 2131886221;
    public static int string_7f12008e = 2131886222;
    public static int string_7f12008f = 2131886223;
    public static int string_7f120090 = 2131886224;
    public static int string_7f120091 = 2131886225;
    public static int string_7f120092 = 2131886226;
    public static int string_7f1200a1 = 2131886241;
    public static int string_7f120124 = 2131886372;
    public static int string_7f120148 = 2131886408;
    public static int string_7f120149 = 2131886409;
    public static int string_7f12014b = 2131886411;
    public static int string_7f1201d0 = 2131886544;
    public static int string_7f1201d1 = 2131886545;
    public static int string_7f1201d3 = 2131886547;
    /**
     * A run of nine consecutive ids, 0x7f120250 through 0x7f120258, held in 2131886672 through
     * 2131886680.
     */
    public static int string_7f120250 = 2131886672;
    public static int string_7f120251 = 2131886673;
    public static int string_7f120252 = 2131886674;
    public static int string_7f120253 = 2131886675;
    public static int string_7f120254 = 2131886676;
    public static int string_7f120255 = 2131886677;
    public static int string_7f120256 = 2131886678;
    public static int string_7f120257 = 2131886679;
    public static int string_7f120258 = 2131886680;
    public static int string_7f120293 = 2131886739;
    public static int string_7f12029b = 2131886747;
    public static int string_7f12030d = 2131886861;
    public static int string_7f120387 = 2131886983;
    public static int string_7f120389 = 2131886985;
    public static int string_7f12038e = 2131886990;
    public static int string_7f120391 = 2131886993;
    public static int string_7f120393 = 2131886995;
    public static int string_7f1203a9 = 2131887017;
    public static int string_7f1203aa = 2131887018;
    public static int string_7f1203ab = 2131887019;
    public static int string_7f1204bf = 2131887295;
    public static int string_7f120579 = 2131887481;
    public static int string_7f120583 = 2131887491;
    public static int string_7f120591 = 2131887505;
    public static int string_7f1205a9 = 2131887529;
    public static int string_7f1205ab = 2131887531;
    public static int string_7f1205ac = 2131887532;
    public static int string_7f120652 = 2131887698;
    public static int string_7f120733 = 2131887923;
    public static int string_7f12073e = 2131887934;
    public static int string_7f12073f = 2131887935;
    public static int string_7f120740 = 2131887936;
    public static int string_7f120743 = 2131887939;
    public static int string_7f1207e5 = 2131888101;
    public static int string_7f120890 = 2131888272;
    public static int string_7f120894 = 2131888276;
    public static int string_7f120895 = 2131888277;
    public static int string_7f120897 = 2131888279;
    public static int string_7f1208e0 = 2131888352;
    public static int string_7f1208e1 = 2131888353;
    public static int string_7f12095d = 2131888477;
    public static int string_7f120a8a = 2131888778;
    public static int string_7f120a8b = 2131888779;
    public static int string_7f120a8c = 2131888780;
    public static int string_7f120a8d = 2131888781;
    public static int string_7f120a96 = 2131888790;
    public static int string_7f120a97 = 2131888791;
    public static int string_7f120a98 = 2131888792;
    public static int string_7f120aa0 = 2131888800;
    public static int string_7f120aa1 = 2131888801;
    public static int string_7f120aa2 = 2131888802;
    public static int string_7f120aa4 = 2131888804;
    public static int string_7f120aa5 = 2131888805;
    public static int string_7f120aa7 = 2131888807;
    /**
     * The literal block stays in ascending order of value throughout and ends at 0x7f1211d2, or
     * 2131890642.
     */
    public static int string_7f120d99 = 2131889561;
    public static int string_7f120de4 = 2131889636;
    public static int string_7f120f2a = 2131889962;
    public static int string_7f120f74 = 2131890036;
    public static int string_7f120f75 = 2131890037;
    public static int string_7f120f7b = 2131890043;
    public static int string_7f120fce = 2131890126;
    public static int string_7f120fcf = 2131890127;
    public static int string_7f120fd3 = 2131890131;
    public static int string_7f121019 = 2131890201;
    public static int string_7f12101a = 2131890202;
    public static int string_7f12101b = 2131890203;
    public static int string_7f12101f = 2131890207;
    public static int string_7f121028 = 2131890216;
    public static int string_7f121029 = 2131890217;
    public static int string_7f12102a = 2131890218;
    public static int string_7f12102b = 2131890219;
    public static int string_7f12102e = 2131890222;
    public static int string_7f121030 = 2131890224;
    public static int string_7f121031 = 2131890225;
    public static int string_7f121034 = 2131890228;
    public static int string_7f121037 = 2131890231;
    public static int string_7f121050 = 2131890256;
    public static int string_7f121051 = 2131890257;
    public static int string_7f121052 = 2131890258;
    public static int string_7f121053 = 2131890259;
    public static int string_7f121054 = 2131890260;
    public static int string_7f121055 = 2131890261;
    public static int string_7f121056 = 2131890262;
    public static int string_7f121057 = 2131890263;
    public static int string_7f121058 = 2131890264;
    /**
     * string_7f12105b follows 0x7f121058, a step of 3 in both hex and decimal.
     */
    public static int string_7f12105b = 2131890267;
    public static int string_7f12105c = 2131890268;
    public static int string_7f12105d = 2131890269;
    public static int string_7f12105e = 2131890270;
    /**
     * 0x7f12110c, or 2131890444, starts a new run after a jump of 174 from the field above,
     * matching 0x110c minus 0x105e.
     */
    public static int string_7f12110c = 2131890444;
    public static int string_7f12110d = 2131890445;
    public static int string_7f12110f = 2131890447;
    public static int string_7f121137 = 2131890487;
    public static int string_7f121139 = 2131890489;
    public static int string_7f12113a = 2131890490;
    public static int string_7f12113b = 2131890491;
    public static int string_7f1211d0 = 2131890640;
    public static int string_7f1211d2 = 2131890642;
    /**
     * From here on, values come from the R class instead of literals, so they follow the ids of
     * the current build. The report and community_rule fields keep their R names exactly.
     */
    public static int report_reason_empty = com.netease.huajia.R.string.report_reason_empty;
    public static int report_content_empty = com.netease.huajia.R.string.report_content_empty;
    public static int report_image_empty = com.netease.huajia.R.string.report_image_empty;
    public static int report_image_title_required = com.netease.huajia.R.string.report_image_title_required;
    public static int report_image_title_optional = com.netease.huajia.R.string.report_image_title_optional;
    public static int report_content_title_work = com.netease.huajia.R.string.report_content_title_work;
    public static int report_content_title = com.netease.huajia.R.string.report_content_title;
    public static int community_rule_prefix = com.netease.huajia.R.string.community_rule_prefix;
    public static int community_rule = com.netease.huajia.R.string.community_rule;
    /**
     * From here, several local names differ from their R entries. viewAuditStatus reads
     * real_name_view_audit_status, and brataBexTitle reads mine_brata_bex, adding a Title suffix
     * that the R entry lacks.
     */
    public static int viewAuditStatus = com.netease.huajia.R.string.real_name_view_audit_status;
    public static int brataBexTitle = com.netease.huajia.R.string.mine_brata_bex;
    /**
     * musicianAuthTitle, writerAuthTitle and hmtRealNameAuthTitle read auth_musician_title,
     * auth_writer_title and auth_hmt_real_name_title, with the auth word moved from the front to
     * just before Title.
     */
    public static int musicianAuthTitle = com.netease.huajia.R.string.auth_musician_title;
    public static int writerAuthTitle = com.netease.huajia.R.string.auth_writer_title;
    /**
     * modifyAuth reverses the word order of its R entry, auth_modify.
     */
    public static int modifyAuth = com.netease.huajia.R.string.auth_modify;
    public static int hmtRealNameAuthTitle = com.netease.huajia.R.string.auth_hmt_real_name_title;
    /**
     * gallery and camera read auth_pick_gallery and auth_pick_camera, and the local names keep
     * only the last word.
     */
    public static int gallery = com.netease.huajia.R.string.auth_pick_gallery;
    /**
     * The homepage link fields drop the auth_ prefix of their R entries and keep the rest in camel
     * case, so homepageLinkHint reads auth_homepage_link_hint.
     */
    public static int homepageLinksTitle = com.netease.huajia.R.string.auth_homepage_links_title;
    public static int homepageLinkAdd = com.netease.huajia.R.string.auth_homepage_link_add;
    public static int homepageLinkIndex = com.netease.huajia.R.string.auth_homepage_link_index;
    public static int homepageLinkHint = com.netease.huajia.R.string.auth_homepage_link_hint;
    public static int camera = com.netease.huajia.R.string.auth_pick_camera;
    /**
     * The artist_auth fields keep their R names unchanged, unlike the renamed fields above.
     */
    public static int artist_auth_not_applied_tip = com.netease.huajia.R.string.artist_auth_not_applied_tip;
    public static int artist_auth_apply = com.netease.huajia.R.string.artist_auth_apply;
    public static int artist_auth_rejected_tip = com.netease.huajia.R.string.artist_auth_rejected_tip;
    public static int artist_auth_reapply = com.netease.huajia.R.string.artist_auth_reapply;
    public static int artist_auth_reviewing_tip = com.netease.huajia.R.string.artist_auth_reviewing_tip;
    // The employer's station page (project_station_detail/employer).
    public static int remainingDaysPrefix = com.netease.huajia.R.string.station_remaining_days_prefix;
    /**
     * remainingDaysPrefix and remainingDaysSuffix are two separate ids. This class holds no day
     * count or text of its own, only the two resource ids.
     */
    public static int remainingDaysSuffix = com.netease.huajia.R.string.station_remaining_days_suffix;
    public static int rejectedArtistsMessage = com.netease.huajia.R.string.station_rejected_artists_message;
    public static int rejectedArtistsRemove = com.netease.huajia.R.string.station_rejected_artists_remove;
    /**
     * selectArtist is the one field in this group whose R entry, select_artist, lacks the station_
     * prefix.
     */
    public static int selectArtist = com.netease.huajia.R.string.select_artist;
    /**
     * acceptedArtistCount reads station_accepted_artist_count. Like most of its neighbours, it
     * drops the station_ prefix in its local name.
     */
    public static int acceptedArtistCount = com.netease.huajia.R.string.station_accepted_artist_count;
}
