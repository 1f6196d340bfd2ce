/*
 * Describes the JSON body for one physical order's detail, mapping snake_case keys onto Kotlin
 * properties through @Json names. Only the order itself is non-nullable, so each of the other four
 * sections may be absent or null.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyroTorDetailPayload(
    @Json(name = "order")
    val orderDetail: SyroTor,

    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>?,

    @Json(name = "pay_order")
    val payOrder: PayOrder?,

    @Json(name = "account")
    val payAccount: PayAccountForOrder?,

    @Json(name = "order_cancel")
    val orderRefundInfo: OrderRefundInfo?
) {
    /**
     * Refund or cancellation state under the "order_cancel" key. The status is required, while the
     * texts and the step list may be null.
     */
    @JsonClass(generateAdapter = true)
    data class OrderRefundInfo(
        @Json(name = "status")
        val currentStatus: RefundStatus,

        @Json(name = "title")
        val title: String?,

        @Json(name = "sub_title")
        val subTitle: String?,

        @Json(name = "refund_process")
        val refundProcess: List<RefundProcess>?,

        @Json(name = "show_reason")
        val abortReason: String?,
    ) {
    }

    /**
     * One entry of refund_process, pairing a status with its description and a status_time value.
     */
    @JsonClass(generateAdapter = true)
    data class RefundProcess(
        @Json(name = "status")
        val status: RefundStatus,

        @Json(name = "status_desc")
        val statusDesc: String?,

        @Json(name = "status_time")
        val timeSeconds: Long?,
    )

    @JsonClass(generateAdapter = true)
    data class PayOrder(
        @Json(name = "id")
        val payOrderId: String?
    )
}
