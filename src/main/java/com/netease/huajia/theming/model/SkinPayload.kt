/*
 * Holds a theme skin read from JSON through Moshi: the root object takes its whole configuration
 * from the "theme_skin_config" key. That configuration splits into home tab entries, one bottom
 * bar entry and two top bar icons. Every property is nullable, so with the generated adapters a
 * missing key becomes null instead of failing the parse, and callers must handle absent parts.
 * Most image fields come in pairs, with the "_dark" key holding the dark mode variant.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import imageconfig.OverflowMode

@JsonClass(generateAdapter = true)
data class SkinPayload(
    @Json(name = "theme_skin_config")
    val skinConfig: SkinConfig?
) {
    /**
     * Each home tab key (home, artist, find, plus, msg, account) decodes into the same SkinHomeTab
     * shape, so every tab carries all fields even where only some apply; telriVioTab is the entry
     * read from the "home" key.
     */
    @JsonClass(generateAdapter = true)
    data class SkinConfig(
        /* 首页tab，交易 */
        @Json(name = "home")
        val telriVioTab: SkinHomeTab?,

        /* 首页tab，画师 */
        @Json(name = "artist")
        val homeArtistTab: SkinHomeTab?,

        /* 首页tab，发现 */
        @Json(name = "find")
        val homeDiscoverTab: SkinHomeTab?,

        /* 首页tab，+ */
        @Json(name = "plus")
        val homePlusTab: SkinHomeTab?,

        /* 首页tab，消息 */
        @Json(name = "msg")
        val homeImTab: SkinHomeTab?,

        /* 首页tab，我的 */
        @Json(name = "account")
        val homeMineTab: SkinHomeTab?,

        @Json(name = "home_bottom")
        val homeBottomTab: SkinHomeBottomTab?,

        /* 首页top，搜索图标 */
        @Json(name = "search")
        val homeSearchIcon: SkinIcon?,

        /* 首页top，+图标 */
        @Json(name = "plus_top")
        val homePlusTopIcon: SkinIcon?
    )

    /**
     * The bottom bar background has light and dark images, an OverflowMode and layer data;
     * "aos_mode" and "aos_layer" reuse the key names from SkinHomeTab but are read from the
     * separate "home_bottom" object.
     */
    @JsonClass(generateAdapter = true)
    data class SkinHomeBottomTab(
        /* 底部tab的背景图Url */
        @Json(name = "aos_bottom_bg")
        val bgUrl: String?,

        @Json(name = "aos_bottom_bg_dark")
        val bgDarkUrl: String?,

        /* 底部tab的overflowMode */
        @Json(name = "aos_mode")
        val mode: OverflowMode?,

        /* 底部tab的图层配置 */
        @Json(name = "aos_layer")
        val layeredData: LayeredSkinData?
    )

    /**
     * Holds per-tab assets as URL strings: normal and selected tab icons, three home top layers
     * (background, middle content, gradient overlay), mode switch icons in two sizes, and
     * backgrounds for four plus entries; keys without "_dark" are the light variants.
     */
    @JsonClass(generateAdapter = true)
    data class SkinHomeTab(
        /* tab的图标 */
        @Json(name = "icon")
        val iconUrl: String?,

        @Json(name = "icon_dark")
        val iconDarkUrl: String?,

        /* tab的图标，选中状态 */
        @Json(name = "icon_selected")
        val selectedIconUrl: String?,

        @Json(name = "icon_selected_dark")
        val selectedIconDarkUrl: String?,

        /* 首页Top的OverLayer，顶部渐变背景 */
        @Json(name = "aos_top_gradient")
        val topOverLayerUrl: String?,

        @Json(name = "aos_top_gradient_dark")
        val topOverLayerDarkUrl: String?,

        /* 首页Top的ContentLayer，中间图 */
        @Json(name = "aos_top_middle")
        val topContentLayerUrl: String?,

        @Json(name = "aos_top_middle_dark")
        val topContentLayerDarkUrl: String?,

        /* 首页Top的背景图Url */
        @Json(name = "aos_top_bg")
        val topBgUrl: String?,

        @Json(name = "aos_top_bg_dark")
        val topBgDarkUrl: String?,

        /* 首页Top的overflowMode */
        @Json(name = "aos_mode")
        val mode: OverflowMode?,

        /* 首页Top的图层配置 */
        @Json(name = "aos_layer")
        val layeredData: LayeredSkinData?,

        /* 模式切换的大图标 */
        @Json(name = "mode_control_big_icon")
        val modeControlBigIconUrlLight: String?,

        @Json(name = "mode_control_big_icon_dark")
        val modeControlBigIconUrlDark: String?,

        /* 模式切换的紧凑图标 */
        @Json(name = "mode_control_compact_icon")
        val modeControlCompactIconUrlLight: String?,

        @Json(name = "mode_control_compact_icon_dark")
        val modeControlCompactIconUrlDark: String?,

        /* 首页plus中的产品icon背景 */
        @Json(name = "aos_store_bg")
        val plusProductBgUrlLight: String?,

        @Json(name = "aos_store_bg_dark")
        val plusProductBgUrlDark: String?,

        /* 首页plus中的约稿icon背景 */
        @Json(name = "aos_commission_bg")
        val plusCommissionBgUrlLight: String?,

        @Json(name = "aos_commission_bg_dark")
        val plusCommissionBgUrlDark: String?,

        /* 首页plus中的作品icon背景 */
        @Json(name = "aos_work_bg")
        val plusArtworkBgUrlLight: String?,

        @Json(name = "aos_work_bg_dark")
        val plusArtworkBgUrlDark: String?,

        /* 首页plus中的动态icon背景 */
        @Json(name = "aos_post_bg")
        val plusPostBgUrlLight: String?,

        @Json(name = "aos_post_bg_dark")
        val plusPostBgUrlDark: String?
    )

    /**
     * One icon as a light and dark URL pair, used for the top search and plus icons; the fields
     * are named bgUrl and bgDarkUrl although they read the "icon" keys.
     */
    @JsonClass(generateAdapter = true)
    data class SkinIcon(
        @Json(name = "icon")
        val bgUrl: String?,

        @Json(name = "icon_dark")
        val bgDarkUrl: String?
    )
}
