/*
 * Models one page of order history as a list of orders plus a has_more flag exposed through
 * HasMorePayload. Each Order maps snake_case JSON keys onto its fields and exposes its orderId as
 * pagingItemId through Identifiable.
 */
package com.netease.huajia.order_history.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload
import app.order.status.ProjectType
import trade.OrderStatus2

@JsonClass(generateAdapter = true)
data class OrderHistoryPayload(
    @Json(name = "order_list")
    val orders: List<Order>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload {

    /**
     * Only status, the finish and deadline times, extra, lastWork and hasBuyerPaid are nullable.
     * Every other field is declared non-null in Kotlin.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "result_status")
        val status: OrderStatus2?,
        @Json(name = "status_desc")
        val statusDesc: String,
        @Json(name = "order_id")
        val orderId: String,
        @Json(name = "order_type")
        val orderType: OrderTypeSealed,
        @Json(name = "target_id")
        val projectOrProductId: String,
        @Json(name = "title")
        val title: String,
        @Json(name = "artist_id")
        val artistId: String,
        @Json(name = "finished_time")
        val finishTimeTsSeconds: Long?,
        @Json(name = "deadline")
        val deadlineTimeTsSeconds: Long?,
        @Json(name = "result_price")
        val priceCents: Long,
        @Json(name = "extra_info")
        val extra: Extra?,
        @Json(name = "last_work")
        val lastWork: LastArtwork?,
        @Json(name = "is_payed")
        val hasBuyerPaid: Boolean?,
    ) : Identifiable {
        /**
         * Returns orderId unchanged, so paging identifies each order by its order_id value.
         */
        override val pagingItemId: String
            get() = orderId

        /**
         * Wraps the nested extra_info object, whose only field, target_type, may be null.
         */
        @JsonClass(generateAdapter = true)
        data class Extra(
            @Json(name = "target_type")
            val projectTargetType: ProjectType?,
        )
    }
}
