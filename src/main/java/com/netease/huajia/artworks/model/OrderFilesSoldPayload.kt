/*
 * Holds one page of sold order files from "order_work_list" and the "last_timestamp" cursor, and
 * passes both to the base imported as CursorPagedPayload.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.artworks.model.OrderFilesSoldPayload2 as CursorPagedPayload
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Uses the same cursor key as OrderFilesBoughtPayload; only the list key differs.
 */
@JsonClass(generateAdapter = true)
data class OrderFilesSoldPayload(
    @Json(name = "order_work_list")
    override val orderFiles: List<OrderFileWithOrderInfo>,
    @Json(name = "last_timestamp")
    override val cursor: String,
): CursorPagedPayload<OrderFileWithOrderInfo>(orderFiles, cursor)
