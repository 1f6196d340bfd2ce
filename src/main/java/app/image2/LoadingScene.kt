/*
 * Tags image URLs with the scene that requested them, and reads that tag back. Each constant
 * carries an id string. The companion appends it as "hj_os=a&hjs=<id>", either to a finished URL
 * string (appendSceneParam, appendLoadingScene) or to a FopScope's stringBuilder
 * (appendLoadingSceneTo). extractSceneName reads the id back out of a URL, and removeSceneParams
 * strips the pair. Both use lazily compiled regexes that accept only letters, digits and
 * underscores in the id, so every id must stay within that set to be found or removed.
 */
package app.image2

import app.imageops.FopScope

/**
 * 图片加载场景枚举。
 * 用于标识 URL 是从哪个页面/场景发出的。
 * 枚举 ID 逐场景定义，直接作为 hjs 参数值拼入 URL。
 */
enum class LoadingScene(val id: String) {
    /**
     * The id, not the constant name, is what goes into the URL and what extractSceneName returns.
     * Renaming a constant changes nothing in URLs, but editing an id changes every URL and every
     * extracted name for that scene.
     */
    PRODUCT_AREA("product_area"),
    PRODUCT_LIST_ITEM("product_list_item"),
    COMMISSION_LIST_ITEM("commission_list_item"),
    COMMISSION_PUBLISH_HISTORY_ITEM("commission_publish_history_item"),
    PRODUCT_DETAIL_IMAGE("product_detail_image"),
    PRODUCT_DETAIL_PAY_METHOD_ICON("product_detail_pay_method_icon"),
    PRODUCT_DETAIL_COVER("product_detail_cover"),
    PRODUCT_DETAIL_COVER_PAGER_IMAGE("product_detail_cover_pager_image"),
    PRODUCT_DETAIL_IMAGE_PREVIEW("product_detail_preview"),
    PRODUCT_DETAIL_FINISHED_ARTWORK("product_detail_finished_artwork"),
    POST_LIST_ITEM_SINGLE("post_list_item_single"),
    POST_LIST_ITEM_MULTIPLE("post_list_item_multiple"),
    POST_DETAIL_IMAGE_SINGLE("post_detail_image_single"),
    POST_DETAIL_IMAGE_MULTIPLE("post_detail_image_multiple"),
    POST_IMAGE_PREVIEW("post_image_preview"),
    ARTIST_WORK_ITEM("artist_work_item"),
    ARTIST_WORK_DETAIL("artist_work_detail"),
    ARTIST_WORK_DETAIL_LOW("artist_work_detail_low"),
    PRICE_LIST_ENTRANCE("price_list_entrance"),
    USER_PHYSICAL_STORE_ENTRANCE("user_physical_store_entrance"),
    PRICE_LIST_PREVIEW("price_list_preview"),
    PRICE_LIST_ITEM("price_list_item"),
    PROJECT_COMMISSION_DETAIL("project_commission_detail"),
    PROJECT_RECEIVED_INVITATION_LIST("project_received_invitation_list"),
    PROJECT_LIST("project_list"),
    PROJECT_ARTIST_SUBMISSION_LIST("project_artist_submission_list"),
    PROJECT_DEMANDER_SUBMISSION_LIST("project_demander_submission_list"),
    CLOSET_LIST("closet_list"),
    CLOSET_GOODS_DETAIL_COVER("closet_goods_detail_cover"),
    CLOSET_GOODS_DETAIL_PREVIEW("closet_goods_detail_preview"),
    CLOSET_GOODS_EDIT_COVER("closet_goods_edit_cover"),
    CLOSET_DETAIL("closet_detail"),
    CLOSET_WALL_IMAGE("closet_wall_image"),
    IM_MEME("im_meme"),
    ARTIST_LEVEL_ICON("artist_level_icon"),
    ARTIST_LEVEL_DETAIL_DIALOG("artist_level_detail_dialog"),
    ARTIST_LIMIT_SELECTOR("artist_limit_selector"),
    ANNOTATION_IMAGE("annotation_image"),
    SCHEDULE_ORDER("schedule_order"),
    CHARACTER_CARD_ITEM("character_card_item"),
    CHARACTER_CARD_ALBUM_DETAIL_IMAGE("character_card_album_detail_image"),
    CHARACTER_CARD_ALBUM_LIST_IMAGE("character_card_album_list_image"),
    CHARACTER_CARD_DETAIL_COVER_PAGER_IMAGE("character_card_detail_cover_pager_image"),
    IM_COOPERATION_ORDER("im_cooperation_order"),
    IM_TAB("im_tab"),
    IM_EMOJI_TYPE("im_emoji_type"),
    IM_IMAGE_HISTORY("im_image_history"),
    IM_ORDER_COVER("im_order_cover"),
    IM_COMMISSION_COVER("im_commission_cover"),
    IM_SUBSCRIBE("im_subscribe"),
    IM_DRAW_DRAFT("im_draw_draft"),
    PROJECT_APPLY_DETAIL("project_apply_detail"),
    ORDER_ABORT("order_abort"),
    HOME_FOLLOWED_TAB_ICON("home_followed_tab_icon"),
    HOME_FOLLOWED_LIST_ITEM("home_followed_list_item"),
    PRODUCT_SALE_LIMIT_SELECTOR_DIALOG("product_sale_limit_selector_dialog"),
    USER_AVATAR("user_avatar"),
    USER_WALLPAPER("user_wallpaper"),
    /**
     * This id differs from the constant name: URLs carry "collection_item", and that is also what
     * extractSceneName returns for them.
     */
    COLLECTED_FOLDER_ITEM("collection_item"),
    SEARCH_PRICE_LIST("search_price_list"),
    BADGE_DETAIL_BG("badge_detail_bg"),
    BADGE_DETAIL_ICON("badge_detail_icon"),
    ALBETRO("albetro"),
    INTERACTIVE_NOTIFICATION("interactive_notification"),
    ORDER_REMARK("order_remark"),
    REDUCTION_COUPON("reduction_coupon"),
    SYSTEM_MESSAGE_IMAGE("system_message_image"),
    USER_AVATAR_FRAME("user_avatar_frame"),
    SEARCH_PICTURE("search_picture"),
    SATISFACTION_SURVEY("satisfaction_survey"),
    PRODUCT_MANAGEMENT_TAB_ICON("product_management_tab_icon"),
    PRODUCT_MANAGEMENT_PRODUCT_COVER("product_management_product_cover"),
    MY_ROLL_FOLDER("my_roll_folder"),
    PROJECT_INVITATION_LIMIT_SELECTOR_DIALOG("project_invitation_limit_selector_dialog"),
    REVIEW_ARTWORK("review_artwork"),
    CHARACTER_CARD_ALBUM_COVER("character_card_album_cover"),
    PHYSICAL_GOODS_LIST_COVER("physical_goods_list_cover"),
    PHYSICAL_GOODS_DETAIL_COVER_BLOCK("physical_goods_detail_cover"),
    PHYSICAL_GOODS_DETAIL_DESIGN_INTRO("physical_goods_detail_description"),
    PHYSICAL_GOODS_DETAIL_IMAGE_VIEWER("physical_goods_detail_image_viewer"),
    PHYSICAL_STORE_DETAIL_WALL_IMAGE("physical_store_detail_wall_image"),
    PHYSICAL_LIST_COVER("physical_list_cover"),
    PHYSICAL_GOODS_REVIEW_IMAGE("physical_goods_review_image"),
    PHYSICAL_GOODS_REVIEW_IMAGE_VIEWER("physical_goods_review_image_viewer"),
    PHYSICAL_GOODS_SALES_ICON("physical_goods_sales_icon"),
    ORDER_DONATE_COVER("order_donate_cover"),
    PRODUCT_DOWNLOAD_THUMBNAIL("product_download_thumbnail"),
    PROJECT_DOWNLOAD_THUMBNAIL("project_download_thumbnail"),
    IM_COMMISSION_INVITATION("im_commission_invitation"),
    IM_ARTWORK("im_artwork"),
    IM_ORDER_ARTWORK("im_order_artwork"),
    PAY_METHOD_ICON("pay_method_icon"),
    IM_COMMISSION_RECOMMEND("im_commission_recommend"),
    ARTWORK_PICKER("artwork_picker"),
    WALLET_ACCOUNT("wallet_account"),
    PHYSICAL_EDITOR("physical_editor"),
    DONATION_SKIN_LIST("donation_skin_list"),
    DONATION_SKIN_DETAIL("donation_skin_detail"),
    APP_WIDGET("app_widget"),
    WALLET_TRADE_RECORD("wallet_trade_record"),
    PRICE_LIST_SKIN("price_list_skin"),
    ACTIVITIES("activities"),
    ARTWORK_MARKER("artwork_marker"),
    OVERSEA_PRODUCT_ORDER_DETAIL("oversea_product_order_detail"),
    MY_AUCTION("my_auction"),
    GIFT("gift"),
    IM_GIFT("im_gift"),
    OBVIZO_PRICE_LIST_COVER("obvizo_price_list_cover"),
    OBVIZO_DETAIL_BG_ICON("obvizo_detail_bg_icon"),
    /**
     * These two ids are upper-case, which the patterns accept because they include A-Z.
     * extractSceneName returns them unchanged, in upper case.
     */
    OBVIZO_LIST_ITEM("OBVIZO_LIST_ITEM"),
    OBVIZO_GUIDE("OBVIZO_GUIDE"),
    VIP_ICON("vip_icon"),
    USER_DETAIL_VIP_BLOCK("user_detail_vip_block"),
    CHARACTER_CARD_MARKER("character_card_marker"),
    BROWSING_HISTORY_PRODUCT("browsing_history_product"),
    BROWSING_HISTORY_ARTWORK("browsing_history_artwork"),
    PROJECT_ORDER_DETAIL("project_order_detail"),
    FEED_EDITOR("feed_editor"),
    FEED_LIST_ITEM("feed_list_item"),
    FEED_GROUP_ICON("feed_group_icon"),
    FEED_DETAIL_COVER("feed_detail_cover"),
    FEED_DETAIL_COVER_PREVIEW("feed_detail_cover_preview"),
    FEED_DETAIL_MEME("feed_detail_emoji"),
    HOT_SEARCH_KEYWORD_ICON("hot_search_keyword_icon"),
    DM_PRODUCT_LIST_ITEM("dm_product_list_item"),
    DM_PRODUCT_CATEGORY_ICON("dm_product_category_icon"),
    ;

    companion object {

        /**
         * URL 中场景参数的参数名。
         */
        private const val LOADING_SCENE_PARAM_NAME = "hjs"

        /**
         * Matches the whole pair exactly as appendSceneParam writes it, including the leading '?'
         * or '&', with "hj_os=a" directly followed by the hjs parameter. The pair in the other
         * order, or with another hj_os value, is not matched.
         */
        private val hjOsPattern: Regex by lazy {
            "([&?])hj_os=a&$LOADING_SCENE_PARAM_NAME=[a-zA-Z0-9_]+".toRegex()
        }

        /**
         * The lookbehind makes the match cover only the id after "hjs=". The "[&?]" inside it
         * keeps a parameter whose name merely ends in "hjs" from matching.
         */
        private val hjsPattern: Regex by lazy {
            "(?<=[&?]$LOADING_SCENE_PARAM_NAME=)[a-zA-Z0-9_]+".toRegex()
        }

        /**
         * 从 URL 中移除场景相关的参数。
         *
         * @param url 完整 URL
         * @return 移除场景参数后的 URL
         */
        fun removeSceneParams(url: String): String {
            // Removes every matching pair together with its separator. For example,
            // "a.jpg?w=1&hj_os=a&hjs=im_tab" becomes "a.jpg?w=1", and "a.jpg?hj_os=a&hjs=im_tab"
            // becomes "a.jpg", which undoes appendSceneParam on a URL that had no scene pair yet.
            return url.replace(hjOsPattern, "")
        }

        /**
         * 在 URL 末尾追加场景参数。
         *
         * @param url 原始 URL
         * @param loadingSceneId 场景 ID 字符串
         * @return 拼接场景后的 URL
         */
        fun appendSceneParam(url: String, loadingSceneId: String): String {
            // Chooses '?' only when the URL contains no '?' at all. Existing scene parameters are
            // not removed first, so calling this twice leaves two pairs and extractSceneName then
            // returns the first. For example, appendSceneParam("a.jpg", "im_tab") gives
            // "a.jpg?hj_os=a&hjs=im_tab", and appending "gift" to that gives
            // "a.jpg?hj_os=a&hjs=im_tab&hj_os=a&hjs=gift".
            val separator = if (url.contains("?")) "&" else "?"
            return "$url${separator}hj_os=a&$LOADING_SCENE_PARAM_NAME=${loadingSceneId}"
        }

        /**
         * 在 URL 末尾追加给定场景的参数。
         */
        fun appendLoadingScene(url: String, loadingScene: LoadingScene): String {
            return appendSceneParam(url, loadingScene.id)
        }

        /**
         * 从 URL 中提取场景名称。
         *
         * 提取 URL 中 `hjs=` 参数的值（场景 ID）。
         *
         * @param url 输入的图片 URL
         * @return 场景 ID 字符串，若未找到则返回 "Other"
         */
        fun extractSceneName(url: String): String {
            // find returns the leftmost match, so when there are several hjs values the first one
            // wins, and a URL without any yields "Other". For example,
            // "a.jpg?hj_os=a&hjs=user_avatar" gives "user_avatar".
            return hjsPattern.find(url)?.value ?: "Other"
        }

        /**
         * Always writes '&' first, so the builder must already hold a query part. A null scene
         * leaves nothing after "hjs=". Such a URL is then neither found by extractSceneName nor
         * stripped by removeSceneParams, since both patterns need at least one id character.
         */
        fun FopScope.appendLoadingSceneTo(loadingScene: LoadingScene?) {
            stringBuilder.append("&hj_os=a&$LOADING_SCENE_PARAM_NAME=")
            stringBuilder.append(loadingScene?.id ?: "")
        }
    }
}
