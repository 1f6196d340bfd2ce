/*
 * Holds a created folder's string id under the JSON key "id".
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FolderCreated(
    @Json(name = "id") val id: String,
)
