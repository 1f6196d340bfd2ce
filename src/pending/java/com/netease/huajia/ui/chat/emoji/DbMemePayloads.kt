/*
 * Holds the meme categories and, keyed by string, the meme list for each key; its generated
 * adapter requires both fields.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.model.EmojiType
import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DbMemePayloads(
    @Json(name = "categories") val categories: List<EmojiType>,
    @Json(name = "memes") val categoryToMemes: Map<String, List<MemeMsgData>>
)
