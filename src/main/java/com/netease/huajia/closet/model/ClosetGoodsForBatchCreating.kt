/*
 * Moshi-mapped record for one goods entry in a batch creation; only name and files are non-null,
 * and every other field may be absent or null in the JSON.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.OrderType

/**
 * Property names differ from their JSON keys in several places; for example, sellerName is stored
 * under "artist_name".
 */
@JsonClass(generateAdapter = true)
data class ClosetGoodsForBatchCreating(
    @Json(name = "name") val name: String,
    @Json(name = "price") val payPriceCents: Long?,
    @Json(name = "order_id") val orderId: String?,
    @Json(name = "import_from") val importFrom: OrderType?,
    @Json(name = "files") val files: List<GoodsCoverUploadParams>,
    @Json(name = "description") val description: String?,
    @Json(name = "pay_date") val payTsSeconds: Long?,
    @Json(name = "artist_name") val sellerName: String?,
    @Json(name = "purchasing_channel") val purchaseChannel: String?,
    @Json(name = "purchasing_channel_name") val purchaseChannelCustom: String?,
)
