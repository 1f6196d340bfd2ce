/*
 * Models one entry in a list of penalty orders, decoded from JSON, where orderType decides which
 * of three nullable payloads applies: a product order, an overseas product order or a commission
 * order. The nested ProductOrder and CommissionOrder classes hold the decoded payload fields.
 * pagingItemId builds a paging key from the order type and the matching payload's id, and falls
 * back to a random UUID.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.artwork2.OrderStatusId
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.product_orders.ProductForOrder
import java.util.UUID
import productorders.OrderStatus2
import order.state.ResolutionState

/**
 * ovsProductOrder reuses the ProductOrder class, so both store variants share one shape and one
 * adapter.
 */
@JsonClass(generateAdapter = true)
data class PenaltyOrder(
    @Json(name = "order_type")val orderType: OrderTypeSealed?,
    @Json(name = "punish_status")val penaltyStatus: ResolutionState?,

    @Json(name = "store_order")val productOrder: ProductOrder?,
    @Json(name = "oversea_store_order")val ovsProductOrder: ProductOrder?,
    @Json(name = "commission_order")val commissionOrder: CommissionOrder?
): Identifiable{
    companion object
    @JsonClass(generateAdapter = true)
    data class ProductOrder(
        @Json(name ="id") val id: String,
        @Json(name = "goods")val productOriginalSnapshot: ProductForOrder,
        @Json(name = "status")val status: OrderStatus2?,
        @Json(name = "finish_time")val finishTimeSeconds: Long?,
        @Json(name = "expected_finish_time")val expectedFinishTimeSeconds: Long?,
        @Json(name = "result_price")val resultPriceCents: Long,
        @Json(name = "buyer")val buyer: BasicUser?,
        @Json(name = "current_plan")val currentStage: DeliveryStage?
    )
    @JsonClass(generateAdapter = true)
    data class CommissionOrder(
        @Json(name = "commission")val commission:   Commission,
        @Json(name = "order")val order: Order
    ){
        @JsonClass(generateAdapter = true)
        data class Commission(
            @Json(name = "id")val id: String,
            @Json(name = "title")val name: String,
            @Json(name = "deadline")val deadlineTsSecs: Long,

            @Json(name = "user")val demander: BasicUser
        )
        @JsonClass(generateAdapter = true)
        data class Order(
            @Json(name = "id")val id: String,
            @Json(name = "status")val status: OrderStatusId?,
            @Json(name = "result_price")val expectedBudgetCents: Long,
            @Json(name = "expected_finish_time")val expectedFinishTimeSeconds: Long?,

            @Json(name = "current_plan")val currentPlan: DeliveryStage?
        )
    }
    /**
     * The prefix keeps ids from different order kinds apart: product id 42 gives "PO-42", while a
     * commission order whose order id is 42 gives "CO-42". Each !! requires the payload that
     * matches orderType to be non-null, or the getter throws NullPointerException.
     */
    override val pagingItemId: String get() =
        when(orderType){
            // A fresh UUID is made on every read, so these items get a different pagingItemId on
            // each call.
            OrderTypeSealed.OldProject, is OrderTypeSealed.Value ->  UUID.randomUUID().toString()
            OrderTypeSealed.Product -> "PO-${productOrder!!.id}"
            OrderTypeSealed.OvsProduct -> "OVSPO-${ovsProductOrder!!.id}"
            // Keys on the inner order id rather than the commission id, so several orders under
            // one commission stay distinct.
            OrderTypeSealed.Project -> "CO-${commissionOrder!!.order.id}"
            null -> UUID.randomUUID().toString()
        }



}
