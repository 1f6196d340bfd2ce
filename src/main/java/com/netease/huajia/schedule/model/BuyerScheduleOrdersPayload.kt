/*
 * Describes the JSON shape of a buyer's scheduled-orders response: the order list, a total count
 * and the string field waitAcceptCount. Each order carries ids, status texts, price, timing,
 * artist and stage data. Moshi maps each property from the key in its Json annotation, so the wire
 * names, not the Kotlin names, must match the incoming JSON.
 */
package com.netease.huajia.schedule.model

import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ui.countingmode.CountingMode
import app.order.types.WaitActionType as ActionType2
import closet.vm.OrderType

/**
 * Non-null properties without a default must be present in the JSON for parsing to succeed, as
 * with the required keys in the list adapters.
 */
@JsonClass(generateAdapter = true)
data class BuyerScheduleOrdersPayload(
    @Json(name = "orders")
    val orders: List<Order>,
    @Json(name = "total_count")
    val totalCount: Int,
    @Json(name = "no_accept_count")
    val waitAcceptCount: String,
) {
    /**
     * productType and productAttributeTag default to null, so their keys may be left out;
     * "delivery_delay_desc" is the key read into productAttributeTag.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "order_id")
        val orderId: String,
        @Json(name = "item_id")
        val projectOrProductId: String,
        @Json(name = "order_type")
        val orderType: OrderType?,
        @Json(name = "action_type")
        val actionType: ActionType2?,
        @Json(name = "detail_status_desc")
        val statusDesc: String,
        @Json(name = "pay_price")
        val priceCents: Long,
        @Json(name = "expected_finish_time")
        val expectedFinishTimeTsSecs: Long,
        @Json(name = "newest_work")
        val newestArtwork: ScheduleOrdersArtWork?,
        @Json(name = "description")
        val description: String?,
        @Json(name = "artist")
        val artist: ScheduleOrdersUser,
        @Json(name = "name")
        val name: String,
        @Json(name = "current_step_work_status_desc")
        val currentStageStatusDesc: String?,
        @Json(name = "current_plan")
        val currentStage: DeliveryStage?,
        @Json(name = "category")
        val productType: ProductType? = null,
        @Json(name = "delivery_delay_desc")
        val productAttributeTag: String? = null,
        @Json(name = "countdown_status")
        val countdownStatus: CountingMode?,
        @Json(name = "countdown_desc")
        val countdownDesc: String?,
    )
}
