/*
 * Moshi-mapped system message that carries text, a send time in milliseconds, optional action
 * links and optional order details. It implements Identifiable so that paging uses id as the item
 * key, and it resolves a single cover Media from the two image fields.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String?,
    @Json(name = "content")
    val content: String,
    @Json(name = "image")
    val _imageUrl: String?,
    @Json(name = "cover_image")
    val _coverImage: Media?,
    @Json(name = "add_time")
    val addTimeTsMillis: Long,
    @Json(name = "action")
    val messageActions: List<MessageAction>? = null,
    @Json(name = "order")
    val order: Order?
): Identifiable {
    @JsonClass(generateAdapter = true)
    data class MessageAction(
        @Json(name = "url")
        val url: String?,
        @Json(name = "title")
        val title: String?
    )

    /**
     * Order details; the JSON key "business" maps to goods.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "user")
        val user: BasicUser?,
        @Json(name = "business")
        val goods: Goods?,
        @Json(name = "action_url")
        val actionUrl: String?
    )

    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "cover_image")
        val coverUrl: String?,
        @Json(name = "title")
        val title: String?,
        @Json(name = "desc")
        val desc: String?
    )

    /**
     * 优先使用 cover_image，没有时用 image 的地址生成 Media
     */
    val resolvedCoverImage: Media? = _coverImage ?: _imageUrl?.let {
        /**
         * Computed once at construction: with cover_image null and image "a.png" this yields
         * Media("a.png"), and with both null it gives null. Because it is declared in the body, it
         * is left out of equals, hashCode and copy.
         */
        Media(it)
    }

    override val pagingItemId: String
        get() = id
}
