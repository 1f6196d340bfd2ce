/*
 * Describes one order abort request as parsed from JSON by a Moshi adapter, mapping snake_case
 * keys onto its fields. It holds the abort's status, reason texts, creator role, money amounts in
 * cents, images and process steps. It also derives the remaining time before the agree deadline
 * from the device clock.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import com.netease.huajia.order_abort_base.model.ProcessStepForAbortDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.model.OrderState
import app.common.model.UserRole
import app.text.TimeFormatter

/**
 * Moshi's generated adapter rejects JSON that lacks any non-null field without a default, such as
 * statusDescription; nullable fields may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class OrderAbortDetail(
    @Json(name = "id")
    val abortId: String,
    @Json(name = "status")
    val status: OrderState?,
    @Json(name = "status_desc")
    val statusDescription: String,
    @Json(name = "admin_reject_reason_desc")
    val systemRejectReason: String?,
    @Json(name = "reason_type_desc")
    val reason: String,
    @Json(name = "responsibility_desc")
    val responsibilityDescription: String,
    @Json(name = "description")
    val reasonDetailDescription: String?,
    @Json(name = "type")
    val creator: UserRole?,
    @Json(name = "add_time")
    val addTsSeconds: Long,
    @Json(name = "tips")
    val operationTip: String?,
    @Json(name = "accept_ddl")
    val agreeOperationDeadlineTsSecs: Long?,
    @Json(name = "result_price")
    val resultPriceCents: Long,
    @Json(name = "real_result_price")
    val incomeCents: Long,
    @Json(name = "refund_pay_price")
    val refundPayPriceCents: Long,
    @Json(name = "refund_result_price")
    val refundResultPriceCents: Long,
    @Json(name = "refund_service_fee")
    val buyerRefundServiceFeeCents: Long,
    @Json(name = "wanted_artist_service_fee")
    val sellerServiceFeeCents: Long,
    @Json(name = "refund_artist_service_fee")
    val sellerRefundServiceFeeCents: Long,
    @Json(name = "original_pay_price")
    val originalPayPriceCents: Long,
    @Json(name = "original_result_price")
    val originalResultPriceCents: Long,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "process_steps")
    val processSteps: List<ProcessStepForAbortDetail>,
    @Json(name = "release_coupon_money")
    val releaseCouponPriceCents: Long?,
    @Json(name = "channel_fee_tip")
    val ovsRefundFeeTip: String?,
    @Json(name = "abort_reason_detail")
    val abortReasonDetail: AbortReasonDetail?,
) {
    // Formatted time left until the agree deadline, or null when there is none or it has passed
    val remainingTimeText: String?
        get() {
            // Returning early on null also smart-casts the deadline to Long for the subtraction
            // below.
            agreeOperationDeadlineTsSecs ?: return null
            // Integer division drops the milliseconds, so the result is whole epoch seconds, the
            // same unit as the deadline.
            val currentSeconds = System.currentTimeMillis() / 1000
            // For example, a deadline of 1000 and a current time of 400 leave 600 seconds.
            val remaining = agreeOperationDeadlineTsSecs - currentSeconds
            // Zero counts as expired, so a negative or zero duration is never formatted.
            if (remaining <= 0) return null
            // The formatter takes milliseconds, so 600 seconds is passed as 600000.
            return TimeFormatter.formatDuration(remaining * 1000, false)
        }

    companion object
}
