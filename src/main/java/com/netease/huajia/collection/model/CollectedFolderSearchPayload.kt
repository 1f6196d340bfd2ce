/*
 * Models one page of folder search results: the folder list, an optional last_id value, and the
 * required has_more flag that satisfies HasMorePayload.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class CollectedFolderSearchPayload(
    @Json(name = "goods_folder_list")
    val folders: List<CollectedFolderForList>,
    @Json(name = "last_id")
    val lastId: String?,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
