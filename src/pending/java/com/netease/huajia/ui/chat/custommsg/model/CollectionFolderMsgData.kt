/*
 * Carries the payload of a collection-folder chat message, with each property mapped to a
 * snake_case JSON key through @Json. @JsonClass asks Moshi to generate its adapter. Nullable
 * properties may be null or absent in the JSON.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
public data class CollectionFolderMsgData(
    @Json(name = "folder_id")
    val folderId: String,
    @Json(name = "folder_name")
    val folderName: String,
    @Json(name = "owner_nickname")
    val ownerNickname: String?,
    @Json(name = "goods_count")
    val productCountText: String,
    @Json(name = "min_price")
    val minPriceCents: Long?,
    @Json(name = "max_price")
    val maxPriceCents: Long?,
    @Json(name = "cover_images")
    val covers: List<Media>,
) : BaseMessageData()
