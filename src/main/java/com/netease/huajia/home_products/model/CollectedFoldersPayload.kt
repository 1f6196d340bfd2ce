/*
 * Wraps the collected-folder list read from the "goods_folder_list" JSON key and exposes it as
 * folders.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.collection_base.model.CollectedFolderForList

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFoldersPayload(
    @Json(name = "goods_folder_list")
    val folders: List<CollectedFolderForList>
)
