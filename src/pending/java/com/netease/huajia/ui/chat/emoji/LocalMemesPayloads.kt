/*
 * Holds an optional map from category key to its meme list, read from the JSON key data.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalMemesPayloads(
    @Json(name = "data") val categoryToMemes: Map<String, List<MemeMsgData>>?
)
