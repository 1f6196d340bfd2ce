/*
 * Holds the payload of a collection folder message: ids, display text, an optional price range in
 * cents and cover media. The @Json annotations map each field to its snake_case key.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with CollectionFolderMsgDataJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class CollectionFolderMsgData(
    /** 收藏夹ID */
    @Json(name = "folder_id") val folderId: String,
    /** 收藏夹标题 */
    @Json(name = "folder_name") val folderName: String,
    /** 主人昵称 */
    @Json(name = "owner_nickname") val ownerNickname: String?,
    /** 商品数量(显示文案) */
    @Json(name = "goods_count") val productCountText: String,
    /** 最低价格(分) */
    @Json(name = "min_price") val minPriceCents: Long?,
    /** 最高价格(分) */
    @Json(name = "max_price") val maxPriceCents: Long?,
    /** 封面图片列表 */
    @Json(name = "cover_images") val covers: List<Media>,
) : CustomMessageBase()
