/*
 * Holds one home tab's skin images, read from JSON by Moshi through the @Json key mapping. Each
 * icon and background comes as a light and a dark url, and any url may be null. The optional
 * layered background is kept as a LayeredSkinData. Two computed properties flatten these nullable
 * fields into plain lists and drop the missing entries.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkinHomeTab(
    @Json(name = "icon") val iconUrl: String?,
    @Json(name = "icon_dark") val iconDarkUrl: String?,
    @Json(name = "icon_selected") val selectedIconUrl: String?,
    @Json(name = "icon_selected_dark") val selectedIconDarkUrl: String?,
    @Json(name = "mode_control_big_icon") val modeControlBigIconUrlLight: String?,
    @Json(name = "mode_control_big_icon_dark") val modeControlBigIconUrlDark: String?,
    @Json(name = "mode_control_compact_icon") val modeControlCompactIconUrlLight: String?,
    @Json(name = "mode_control_compact_icon_dark") val modeControlCompactIconUrlDark: String?,
    @Json(name = "aos_store_bg") val plusProductBgUrlLight: String?,
    @Json(name = "aos_store_bg_dark") val plusProductBgUrlDark: String?,
    @Json(name = "aos_commission_bg") val plusCommissionBgUrlLight: String?,
    @Json(name = "aos_commission_bg_dark") val plusCommissionBgUrlDark: String?,
    @Json(name = "aos_work_bg") val plusArtworkBgUrlLight: String?,
    @Json(name = "aos_work_bg_dark") val plusArtworkBgUrlDark: String?,
    @Json(name = "aos_post_bg") val plusPostBgUrlLight: String?,
    @Json(name = "aos_post_bg_dark") val plusPostBgUrlDark: String?,
    @Json(name = "bg") val layerData: LayeredSkinData?,
) {
    /**
     * Light selected icon first, then dark, so the list holds zero to two urls.
     */
    val selectedIconUrls
        get() = listOfNotNull(selectedIconUrl, selectedIconDarkUrl)

    // Every image url of this tab, followed by the urls of the layered background.
    val allImageUrls
        get() =
            mutableListOf<String>().apply {
                // The order is fixed: tab icons, then mode-control icons, then the four background
                // pairs, with light before dark in each pair. For example, if only iconUrl and
                // plusPostBgUrlDark are set, the result is [iconUrl, plusPostBgUrlDark]. Equal
                // urls in different fields are not merged.
                addAll(
                    listOfNotNull(
                        iconUrl,
                        iconDarkUrl,
                        selectedIconUrl,
                        selectedIconDarkUrl,
                        modeControlBigIconUrlLight,
                        modeControlBigIconUrlDark,
                        modeControlCompactIconUrlLight,
                        modeControlCompactIconUrlDark,
                        plusProductBgUrlLight,
                        plusProductBgUrlDark,
                        plusCommissionBgUrlLight,
                        plusCommissionBgUrlDark,
                        plusArtworkBgUrlLight,
                        plusArtworkBgUrlDark,
                        plusPostBgUrlLight,
                        plusPostBgUrlDark,
                    )
                )
                // A null layerData adds nothing, and its collectUrls result always comes after the
                // tab's own urls.
                layerData?.collectUrls()?.let { addAll(it) }
            }.let { it.toList() }
}
