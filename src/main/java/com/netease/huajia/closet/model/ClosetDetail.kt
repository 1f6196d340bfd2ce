/*
 * Holds one closet's details as decoded from JSON by a Moshi-generated adapter, mapping snake_case
 * keys to fields such as creation time in seconds, total price in cents, item count, owner and
 * cover image. The companion's create builds a complete instance from placeholder defaults without
 * going through JSON.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires every non-null field, such as id or user, to be present in the
 * JSON.
 */
@JsonClass(generateAdapter = true)
data class ClosetDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "created_at")
    val createTsSecs: Long,
    @Json(name = "description")
    val description: String?,
    @Json(name = "is_item_price_shown")
    val showGoodsPrice: Boolean,
    @Json(name = "is_total_price_shown")
    val showTotalPrice: Boolean,
    @Json(name = "total_price")
    val totalPriceCents: Long,
    @Json(name = "total_count")
    val totalGoodsCount: Int,
    @Json(name = "user")
    val user: BasicUser,
    @Json(name = "cover_image")
    val wallImage: Media?,
    @Json(name = "order_by_type")
    val sortTypeId: String?,
    @Json(name = "public_status")
    val publicStatus: ShowcasePublicStatus?,
) {
    companion object {
        /**
         * Sort type is always null and public status always Private here. The default creation
         * time is the current epoch milliseconds divided by 1000, so 5,999 ms becomes 5 s.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            description: String? = "descriptionLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            showGoodPrice: Boolean = true,
            showTotalPrice: Boolean = true,
            totalPriceCents: Long = 9900,
            totalGoodCount: Int = 99,
            user: BasicUser = BasicUser.create(),
            createTsSecs: Long = System.currentTimeMillis() / 1000,
            wallImage: Media? = null
        ): ClosetDetail {
            return ClosetDetail(
                id = id,
                name = name,
                description = description,
                showGoodsPrice = showGoodPrice,
                showTotalPrice = showTotalPrice,
                totalPriceCents = totalPriceCents,
                totalGoodsCount = totalGoodCount,
                user = user,
                createTsSecs = createTsSecs,
                sortTypeId = null,
                wallImage = wallImage,
                publicStatus = ShowcasePublicStatus.Private
            )
        }
    }
}
