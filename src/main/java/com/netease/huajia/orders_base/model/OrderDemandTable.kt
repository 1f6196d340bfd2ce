/*
 * Holds an order's demand-table state. Every field is nullable, so the paired adapter turns an
 * empty JSON object into an all-null table.
 */
package com.netease.huajia.orders_base.model

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderDemandTable(
    @Json(name = "status") val status: Status?,
    @Json(name = "edit_time") val filledTsSeconds: Long?,
    @Json(name = "url") val actionUrl: String?,
    @Json(name = "not_filled_tip") val unFilledTip: String?,
) {
    enum class Status(override val id: Int) : Identifiable2<Int> {
        UNFILLED(0),
        FILLED(1);
    }
}
