/*
 * Describes one gift as read from JSON: its status, creation time, message text, sender, receiver,
 * the nested Goods and optional links. A factory builds a sample instance with made-up values.
 */
package com.netease.huajia.gift_base.model

import app.status.ReceiveStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Only id, createdAtTimeSecs and goods are non-null. All other properties accept a missing key or
 * a JSON null. createSample fills createdAtTimeSecs by dividing currentTimeMillis by 1000, so the
 * value counts seconds.
 */
@JsonClass(generateAdapter = true)
data class GiftDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "status")
    val giftStatus: ReceiveStatus?,
    @Json(name = "status_desc")
    val giftStatusDesc: String?,
    @Json(name = "created_at")
    val createdAtTimeSecs: Long,
    @Json(name = "message")
    val message: String?,
    @Json(name = "general_desc")
    val generalDesc: String?,
    @Json(name = "sender")
    val sender: BasicUser?,
    @Json(name = "receiver")
    val receiver: BasicUser?,
    @Json(name = "product")
    val goods: Goods,
    @Json(name = "link_url")
    val detailWebUrl: String?,
    @Json(name = "auto_accept")
    val autoAccept: Boolean?,
    @Json(name = "accept_content")
    val autoAcceptContent: String?,
    @Json(name = "vip_entry_url")
    val vipEntryUrl: String?
) {
    /**
     * The product attached to the gift, read from the product key. Its id and name are non-null,
     * while the image and description may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "image_url")
        val imageUrl: String?,
        @Json(name = "description")
        val description: String?,
    )

    /**
     * Each call draws a fresh random UUID for the id and takes the current time, so two samples
     * differ in id. The sender and receiver come from BasicUser.create().
     */
    companion object Factory {
        // Placeholder gift filled with sample values
        fun createSample() = GiftDetail(
            id = UUID.randomUUID().toString(),
            giftStatus = ReceiveStatus.WAIT_RECEIVE,
            giftStatusDesc = "Desc",
            createdAtTimeSecs = System.currentTimeMillis() / 1000,
            message = "messagemessagemessagemessagemessage",
            generalDesc = "",
            sender = BasicUser.create(),
            receiver = BasicUser.create(),
            goods = Goods(
                id = "123",
                name = "NameNameNameNameNameNameNameNameNameNameName",
                imageUrl = "imageUrl",
                description = "description"
            ),
            detailWebUrl = null,
            autoAccept = null,
            autoAcceptContent = null,
            vipEntryUrl = null
        )
    }
}
