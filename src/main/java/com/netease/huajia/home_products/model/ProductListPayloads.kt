/*
 * Holds one page of a product list: its products, an optional list session id and read-record
 * config, and whether more items follow.
 */
package com.netease.huajia.home_products.model

import app.util4.HasMorePayload
import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductListPayloads(
    @Json(name = "goods_list")
    val products: List<UserProduct>,
    @Json(name = "session_id")
    val listSessionId: String?,
    @Json(name = "report_consumed_config")
    val listReadRecordConfig: ListReadRecordConfig?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
): HasMorePayload
