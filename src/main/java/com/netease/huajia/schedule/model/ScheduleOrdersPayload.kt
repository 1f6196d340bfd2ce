/*
 * Models the schedule drawer's API response: a list of orders, a total count, and the count of
 * orders awaiting submission, which arrives as a string rather than a number. Moshi's generated
 * adapters map each snake_case JSON key to its Kotlin property through @Json, and the nested Order
 * describes one row of the list.
 */
package com.netease.huajia.schedule.model

import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ui.countingmode.CountingMode
import app.order.types.WaitActionType as ActionType
import closet.vm.OrderType

/// 排期抽屉的订单数据和排期时间的信息
/// 接口的返回
@JsonClass(generateAdapter = true)
data class ScheduleOrdersPayload(
    @Json(name = "orders")
    val orders: List<Order>,
    @Json(name = "total_count")
    val totalCount: Int,
    // 当前待提交订单的个数
    @Json(name = "no_submit_count")
    val waitSubmitCount: String
) {
    /**
     * Moshi's generated adapter throws if a non-null property without a default, such as orderId,
     * priceCents or buyer, is missing or null. Nullable properties become null when their key is
     * absent. priceCents is in cents, so 12500 means 125.00. expectedFinishTimeTsSecs is in
     * seconds, not milliseconds.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        // 订单的id
        @Json(name = "order_id")
        val orderId: String,
        // 项目id或者商品id，根据类型判断
        @Json(name = "item_id")
        val projectOrProductId: String,
        // 订单类型
        @Json(name = "order_type")
        val orderType: OrderType?,
        // 行为类型
        @Json(name = "action_type")
        val actionType: ActionType?,
        @Json(name = "detail_status_desc")
        val statusDesc: String,
        // 成交价格，单位为分
        @Json(name = "result_price")
        val priceCents: Long,
        // 预计完成的时间（秒）
        @Json(name = "expected_finish_time")
        val expectedFinishTimeTsSecs: Long,
        // 作品创作的最新的一份作品
        @Json(name = "last_work")
        val lastWork: ScheduleOrdersArtWork?,
        // 作品的描述
        @Json(name = "description")
        val description: String?,
        // 画师看到的购买者的信息
        @Json(name = "buyer")
        val buyer: ScheduleOrdersUser,
        // 项目名称
        @Json(name = "name")
        val name: String,
        // 是否标星
        @Json(name = "artist_pin")
        val isStarred: Boolean?,
        @Json(name = "artist_remark")
        val remark: String?,
        // 更加详细的列表状态描述
        @Json(name = "current_step_work_status_desc")
        val currentStageStatusDesc: String?,
        @Json(name = "current_plan")
        val currentStage: DeliveryStage?,
        @Json(name = "category")
        val productType: ProductType? = null,
        // 特殊标签
        @Json(name = "delivery_delay_desc")
        val productAttributeTag: String? = null,
        @Json(name = "countdown_status")
        val countdownStatus: CountingMode?,
        @Json(name = "countdown_desc")
        val countdownDesc: String?,
    )
}
