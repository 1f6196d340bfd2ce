/*
 * Models one message read from JSON, with a nested action type, and exposes its id as the paging
 * item key.
 */
package com.netease.huajia.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String,
    @Json(name = "image") val imageUrl: String?,
    @Json(name = "add_time") val addTimeTsSeconds: Long,
    @Json(name = "action") val messageActions: List<MessageAction>? = null,
) : Identifiable {

    @JsonClass(generateAdapter = true)
    data class MessageAction(
        @Json(name = "url") val url: String?,
        @Json(name = "title") val title: String?,
    )

    /**
     * pagingItemId returns the id property itself, so the Identifiable key is the JSON id field.
     */
    override val pagingItemId: String
        get() = id
}
