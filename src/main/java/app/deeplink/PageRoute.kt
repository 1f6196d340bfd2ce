/*
 * Lists the in-app pages a deep link can target. Each entry carries a private path string, exposed
 * only as its Identifiable2 id, and a flag saying whether the page needs a signed-in user. Paths
 * may have several slash-separated segments and mix underscores with hyphens, so copy them
 * exactly.
 */
package app.deeplink

import app.build.Identifiable2

enum class PageRoute(private val path: String, val isLoginRequired: Boolean) : Identifiable2<String> {

    /**
     * No two entries share a path, so id maps one-to-one to an entry; keep it so when adding
     * routes, for example "project" and "projects" stay distinct.
     */
    PRODUCT_DETAIL("product", false),
    PRODUCT_MANAGEMENT("store/management", true),
    PRODUCT_ORDER_DETAIL("store/order", true),
    /**
     * These three repeat the store routes under the "overseas_store/" prefix with the same login
     * flags, though PRODUCT_DETAIL_OVS pairs with the bare "product" path rather than a store one.
     */
    PRODUCT_DETAIL_OVS("overseas_store/product", false),
    PRODUCT_MANAGEMENT_OVS("overseas_store/management", true),
    PRODUCT_ORDER_DETAIL_OVS("overseas_store/order", true),
    PROJECT_DETAIL("project", false),
    FEED_DETAIL("post", true),
    IM("im", true),
    USER_DETAIL("user", false),
    USER_PROFILE("profile", true),
    USER_PROFILE_RENAME("profile/rename", true),
    HOME("home", false),
    LANRAREX("projects", false),
    /**
     * "wallet" is also the first segment of the three later wallet paths, which are separate
     * routes.
     */
    WALLET("wallet", true),
    ZONES("zone", false),
    STORE_FOLDER_DETAIL("store/folder/detail", true),
    PRICE_LIST_VIEW("pricelist", false),
    ACHIEVEMENT_BADGE("achievementbadge", false),
    COMMISSION_DETAIL("commission", false),
    COMMISSION_ORDER_DETAIL("commission/workstation", true),
    COMMISSION_APPLY_DETAIL("commission/apply/detail", true),
    DISPLAY_IMAGE("photo/preview", true),
    SETTINGS_DEVICES_MANAGEMENT("settings/devices", true),
    CHARACTER_CARD_ADD("character_card/add", true),
    CHARACTER_CARD_DETAIL("character_card/detail", true),
    CHARACTER_CARD_MY_LIST("character_card/my_list", true),
    CLOSET_MY_LIST("showcase/my_list", true),
    ARTWORK_DETAIL("artwork/detail", false),
    CUSTOMER_SERVICE("customer_service", true),
    PHYSICAL_WORK_SHOP("physical_workshop", false),
    PHYSICAL_SHOP_GOODS("physical_shop/goods", false),
    USER_PHYSICAL_SHOP_DETAIL("physical_shop/user", false),
    PHYSICAL_GOODS("physical/goods", false),
    PENALTY_DETAIL("punish/detail", true),
    WALLET_ACCOUNT("wallet/account", true),
    WALLET_TRADE_DETAIL("wallet/trade_detail", true),
    WALLET_MIGRATION("wallet/migration/upgrade", true),
    WELNODOR("credits/gift/list", true),
    OBVIZO_DETAIL("opening-notice/detail", true),
    USER_VIP_FEATURES("vip/features_list", false),
    FEED_PUBLISH("community/publish", true),
    AUTH_ARTIST("apply/profession", true),
    AUTH_REALNAME("apply/realname", true),
    AUTH_COMPANY("apply/business", true),
    OLD_PROJECT_BOARD_DETAIL("board", true),
    CAMPAIGN("active", false),
    FEED_COMMENT_DETAIL("comment", true),
    FEEDBACK("feedback", true),
    TOPIC_DETAIL("topic", false),
    /**
     * This semicolon closes the entry list so that members can follow.
     */
    ;

    /**
     * Returns the path unchanged, so USER_PROFILE_RENAME has the id "profile/rename".
     */
    override val id: String
        get() = path
}
