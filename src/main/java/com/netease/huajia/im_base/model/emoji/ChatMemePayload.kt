/*
 * Holds meme lists from two JSON keys: typed items under emoji and raw items under items.
 */
package com.netease.huajia.im_base.model.emoji

import app.json.RawJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.emoji.MemeItem

@JsonClass(generateAdapter = true)
data class ChatMemePayload(
    @Json(name = "emoji") val memesHuajia: List<MemeItemHJ>?,
    @Json(name = "items") val memesDMRaw: List<RawJson>?
) {
    /**
     * Returns only the emoji list, or an empty list if that key was missing or null. The raw items
     * list is never used here.
     */
    val memes: List<MemeItem>
        get() = memesHuajia ?: emptyList()
}
