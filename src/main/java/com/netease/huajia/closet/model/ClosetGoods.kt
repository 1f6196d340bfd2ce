/*
 * Models one closet item read from JSON: a required id, name and cover image, plus an optional
 * price. It exposes id as its paging key.
 */
package com.netease.huajia.closet.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetGoods(
    @Json(name = "id")
    val id: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "price")
    val priceCents: Long?,

    @Json(name = "cover_image")
    val coverImage: Media
) : Identifiable {
    /**
     * Paging code that works with Identifiable sees the same value as id.
     */
    override val pagingItemId: String
        get() = id

    companion object {
        /**
         * Builds a ClosetGoods with fixed defaults, so a caller names only the fields it cares
         * about. For example, create(name = "x") keeps priceCents at 9900.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            priceCents: Long? = 9900L,
            coverImage: Media = Media("")
        ) : ClosetGoods {
            return ClosetGoods(
                id = id,
                name = name,
                priceCents = priceCents,
                coverImage = coverImage
            )
        }
    }
}
