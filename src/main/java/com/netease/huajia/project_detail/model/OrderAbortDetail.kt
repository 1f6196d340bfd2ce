/*
 * Holds one order abort request's details, read from JSON by Moshi, where each @Json name maps a
 * snake_case key onto a property. Only one value is computed: a countdown text from the agree
 * deadline and the device clock.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.ProcessStepForAbortDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.model.OrderState
import app.common.model.UserRole
import app.text.TimeFormatter

/**
 * With generateAdapter, Moshi builds the adapter when the code is compiled; non-null properties
 * without defaults must be present in the JSON, while nullable ones accept null or a missing key.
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
    val sellerServiceFeeCents: Long?,
    @Json(name = "refund_artist_service_fee")
    val sellerRefundServiceFeeCents: Long?,
    @Json(name = "original_pay_price")
    val originalPayPriceCents: Long,
    @Json(name = "original_result_price")
    val originalResultPriceCents: Long,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "process_steps")
    val processSteps: List<ProcessStepForAbortDetail>,
) {

    // Remaining time until the agree deadline, or null when there is none or it has passed
    val agreeOperationCountdown: String?
        get() {
            // A missing deadline means there is no countdown to show.
            val deadline = agreeOperationDeadlineTsSecs ?: return null
            // Milliseconds are divided down to seconds to match the deadline; the integer division
            // truncates, e.g. deadline 1000 with clock 940500 ms gives 1000 - 940 = 60.
            val diff = deadline - System.currentTimeMillis() / 1000
            // A zero or negative value means the deadline is reached, so null is returned.
            if (diff <= 0) {
                return null
            }
            // The formatter takes milliseconds, so 60 seconds becomes 60000, with seconds left out
            // of the text.
            return TimeFormatter.formatDuration(diff * 1000, showSeconds = false)
        }

    // The empty companion gives a receiver for companion extension functions.
    companion object
}
