/*
 * Holds one required string id, read from the JSON key "id".
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FolderCreated(
    @Json(name = "id") val id: String
)
