/*
 * Holds the withdrawal order lists from the response: project_order is required, while store_order
 * may be null or absent.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.WithdrawOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WithdrawOrdersPayload(
    @Json(name = "project_order") val projectOrders: List<WithdrawOrder>,
    @Json(name = "store_order") val storeOrders: List<WithdrawOrder>?
)
