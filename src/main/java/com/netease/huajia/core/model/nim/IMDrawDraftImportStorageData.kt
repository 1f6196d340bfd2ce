/*
 * Holds a required draft id, serialized under the "draft_id" key.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMDrawDraftImportStorageData(
    @Json(name = "draft_id")
    val draftId: String,
)
