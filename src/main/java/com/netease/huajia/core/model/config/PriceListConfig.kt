/*
 * Describes price-list configuration: an item limit, an optional invite toast, and a list of
 * skins. Each skin entry pairs a wear status with a skin that may carry cover icons and header
 * background art in light and dark variants. Field names map to snake_case JSON keys through
 * @Json. PriceListConfigJsonAdapter and PriceListConfig_PriceListSkinJsonAdapter throw when a
 * non-null Kotlin field is missing or null in the input.
 */
package com.netease.huajia.core.model.config

import android.os.Parcelable
import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter=true)
data class PriceListConfig(
    @Json(name = "item_limit")
    val itemLimit : Int,
    @Json(name = "invite_commission_toast")
    val inviteToast : String?,
    @Json(name = "skin_list")
    val skinList : List<SkinInfo>
) {
    /**
     * Each constant carries a numeric id, 0 for NOT_WEARING and 1 for WEARING, exposed through
     * Identifiable2.
     */
    enum class WearStatus (override val id : Int) : Identifiable2<Int> {
        NOT_WEARING(0), WEARING(1)
    }
    @JsonClass(generateAdapter=true)
    data class SkinInfo(
        @Json(name = "wear_status")
        val wearStatus: WearStatus?,
        @Json(name = "price_list_skin")
        val priceListSkin : PriceListSkin
    )

    @JsonClass(generateAdapter = true)
    data class PriceListSkin(
        @Json(name = "id")
        val id : String,
        @Json(name = "name")
        val name : String,
        @Json(name = "skin_cover_config")
        val skinCoverConfig: SkinCoverConfig?,
        @Json(name = "skin_config")
        val skinHeaderConfig : SkinHeaderConfig?
    ) {
        companion object
    }

    @JsonClass(generateAdapter=true)
    data class SkinCoverConfig(
        @Json(name = "icon")
        val icon : String?,
        @Json(name = "icon_dark")
        val iconDark : String?
    )

    /**
     * Parcelable, so a header config can be placed in a Bundle or Intent.
     */
    @Parcelize
    @JsonClass(generateAdapter=true)
    data class SkinHeaderConfig(
        @Json(name = "top_bg_url")
        val topBgUrl : String,
        @Json(name = "top_bg_url_dark")
        val topBgUrlDark : String,
        @Json(name = "top_bg_width")
        val topBgWidth: Int,
        @Json(name = "top_bg_height")
        val topBgHeight: Int
    ): Parcelable
}
