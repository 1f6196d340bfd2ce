/*
 * Wraps one required FolderCreated, stored under the JSON key "folder".
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFolderCreationPayload(
    @Json(name = "folder") val folder: FolderCreated,
)
