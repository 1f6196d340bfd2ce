/*
 * Wraps an optional data map from string keys to lists of MemeItemHJ.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalMemesPayloads(
    @Json(name = "data") val categoryToMemes: Map<String, List<MemeItemHJ>>?
)
