/*
 * Wraps a single required FolderCreated object read from the JSON key folder.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFolderCreationPayload(
    @Json(name = "folder")
    val folder: FolderCreated,
)
