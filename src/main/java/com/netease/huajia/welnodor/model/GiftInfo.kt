/*
 * Holds one gift record read from JSON and maps server keys onto Kotlin names: status to
 * giftStatus, created_at to createdAtTimeSecs, link_url to detailWebUrl and product to goods. It
 * has a nested Goods type, exposes its id as the paging item id, and offers a sample builder.
 */
package com.netease.huajia.welnodor.model

import app.status.ReceiveStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class GiftInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "status")
        val giftStatus: ReceiveStatus?,
        @Json(name = "status_desc")
        val giftStatusDesc: String?,
        @Json(name = "created_at")
        val createdAtTimeSecs: Long,
        @Json(name = "link_url")
        val detailWebUrl: String?,
        @Json(name = "sender")
        val sender: BasicUser?,
        @Json(name = "receiver")
        val receiver: BasicUser?,
        @Json(name = "product")
        val goods: Goods,
) : Identifiable {
    /**
     * Backed directly by id, with no extra state.
     */
    override val pagingItemId: String get() = id

    @JsonClass(generateAdapter = true)
    data class Goods(
            @Json(name = "id")
            val id: String,
            @Json(name = "name")
            val name: String,
            @Json(name = "image_url")
            val imageUrl: String?,
    )

    companion object {
        /**
         * Builds a filler instance for the given status. Each call gets a fresh random UUID as its
         * id and the current time converted from milliseconds to whole seconds (12345 ms gives
         * 12). The URLs are empty strings and the name is a long repeated string.
         */
        fun sample(giftStatus: ReceiveStatus) = GiftInfo(
                id = UUID.randomUUID().toString(),
                giftStatus = giftStatus,
                giftStatusDesc = "Desc",
                createdAtTimeSecs = System.currentTimeMillis() / 1000,
                detailWebUrl = "",
                sender = BasicUser.create(),
                receiver = BasicUser.create(),
                goods = Goods(
                        id = "123",
                        name = "NameNameNameNameNameNameNameNameNameNameName",
                        imageUrl = ""
                )
                )
    }
}
