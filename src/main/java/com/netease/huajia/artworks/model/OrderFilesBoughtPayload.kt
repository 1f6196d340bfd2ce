/*
 * Holds one page of bought order files from "buying_list" and the "last_timestamp" cursor, and
 * passes both up to the base imported as CursorPagedPayload.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.artworks.model.OrderFilesSoldPayload2 as CursorPagedPayload
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Codegen builds OrderFilesBoughtPayloadJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class OrderFilesBoughtPayload(
    @Json(name = "buying_list")
    override val orderFiles: List<OrderFileWithOrderInfo>,
    @Json(name = "last_timestamp")
    override val cursor: String,
): CursorPagedPayload<OrderFileWithOrderInfo>(orderFiles, cursor)
