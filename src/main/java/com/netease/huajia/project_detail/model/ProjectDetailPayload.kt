/*
 * Moshi-generated adapters map the project detail JSON into one payload holding the commission,
 * the order, the invitation, the application and payment data, plus display extras. The methods on
 * the payload read only these fields to derive two states: whether payment is still owed and
 * whether the commission is waiting to start. The invitation check in InvitationInfo feeds the
 * payment decision. payMethods is computed on each read, not stored.
 */
package com.netease.huajia.project_detail.model

import app.artwork2.OrderStatusId
import app.order.status.ContractStatus
import app.order.status.PriceType
import app.order.status.ValidityStatus
import app.order.status.isArtistPricedInBuyerRange
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import invitation.InvitationStatus
import gartatia.PayMethodFilter

/**
 * Only commission and payAccount are non-null, so decoding fails when either key is absent or
 * null; every other section may be missing.
 */
@JsonClass(generateAdapter = true)
data class ProjectDetailPayload(
    @Json(name = "commission")
    val commission: CommissionInfoForProjectDetail,
    @Json(name = "order")
    val order: OrderInfoForProjectDetail?,
    @Json(name = "pay_methods")
    val payMethodsRaw: List<PayMethod>?,
    @Json(name = "apply")
    val appliedInfo: AppliedInfo?,
    @Json(name = "invite")
    val invitationInfo: InvitationInfo?,
    @Json(name = "pay_order")
    val payOrderInfo: PayOrderInfo?,
    @Json(name = "extras")
    val extras: OrderDetailExtras?,
    @Json(name = "order_deadline")
    val orderDeadline: ProjectOrderDeadline?,
    @Json(name = "current_step")
    val currentStage: ProjectStage?,
    @Json(name = "order_abort")
    val orderAbortInfo: OrderAbortForOrderDetail?,
    @Json(name = "accepted_step")
    val acceptedStage: AcceptedStageForOrderDetail?,
    @Json(name = "account")
    val payAccount: PayAccountForOrder,
    @Json(name = "workstation_tip")
    val tip: String?,
    @Json(name = "order_donate")
    val elbeTro: ElbeTro?,
) {

    /**
     * Runs the raw list through PayMethodFilter.filterAllowed on every read and stays null when
     * the server sends no pay_methods.
     */
    val payMethods: List<PayMethod>?
        get() = payMethodsRaw?.let { with(PayMethodFilter) { it.filterAllowed() } }

    @JsonClass(generateAdapter = true)
    data class InvitationInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "status")
        val status: InvitationStatus?,
        @Json(name = "invite_type")
        val invitationPriceType: PriceType?,
        @Json(name = "scheduled_delivery_status")
        val scheduledDeliveryStatus: ValidityStatus?,
        @Json(name = "scheduled_delivery_status_desc")
        val scheduledDeliveryStatusDesc: String?,
        @Json(name = "scheduled_delivery_expire_time")
        val scheduledDeliveryExpireTimeSeconds: Long?,
        @Json(name = "scheduled_delivery_time")
        val scheduledDeliveryTimeSeconds: Long?,
    ) {
        /**
         * Requires the price type to pass isArtistPricedInBuyerRange and a status of INVITED, or
         * PRE_INVITED with a scheduled delivery IN_EFFECT. For example, PRE_INVITED with a null
         * scheduledDeliveryStatus gives false.
         */
        fun isInvited(): Boolean {
            return invitationPriceType.isArtistPricedInBuyerRange && status.let {
                it == InvitationStatus.INVITED || (it == InvitationStatus.PRE_INVITED && scheduledDeliveryStatus == ValidityStatus.IN_EFFECT)
            }
        }
    }

    /**
     * Both times are seconds since the epoch and are required, so decoding fails if either key is
     * missing.
     */
    @JsonClass(generateAdapter = true)
    data class AppliedInfo(
        @Json(name = "id")
        val id: String,
        @Json(name = "expected_start_time")
        val expectedStartTsSecs: Long,
        @Json(name = "expected_finish_time")
        val expectedFinishTsSecs: Long,
    )

    /**
     * A NEW order wins first, whatever the invitation says. After that come three explicit
     * invitation statuses, then the isInvited fallback. With no invitation, the comparison null ==
     * true gives false.
     */
    fun needsPayment(): Boolean {
        if (order?.status == OrderStatusId.NEW) return true
        val status = invitationInfo?.status
        return if (status == InvitationStatus.WAIT_TO_PAY || status == InvitationStatus.PAYING || status == InvitationStatus.PRICED_SCHEDULE_PENDING_PAY) {
            true
        } else {
            invitationInfo?.isInvited() == true
        }
    }

    /**
     * With a null invitationInfo, a null price type still goes to isArtistPricedInBuyerRange, so
     * that extension alone decides the result.
     */
    fun isWaitingToStart(): Boolean {
        return commission.status == ContractStatus.WAIT_TO_START && invitationInfo?.invitationPriceType.isArtistPricedInBuyerRange
    }

    /**
     * canReport and canDownloadFiles default to null when their keys are absent, so callers must
     * treat null separately from false.
     */
    @JsonClass(generateAdapter = true)
    data class OrderDetailExtras(
        @Json(name = "commission_work_max_count")
        val artworkFileMaxCount: Int,
        @Json(name = "commission_work_max_size")
        val artworkMaxSize: Long?,
        @Json(name = "guide")
        val interferedInfo: OrderInterferedInfo?,
        @Json(name = "is_show_physical_entry")
        val shouldShowRalvoTro: Boolean?,
        @Json(name = "show_donate_tab")
        val showDonateTab: Boolean?,
        @Json(name = "show_donate_entry")
        val showDonateEntry: Boolean?,
        @Json(name = "result_price_tip")
        val resultPriceTip: String?,
        @Json(name = "can_report")
        val canReport: Boolean? = null,
        @Json(name = "can_download_files")
        val canDownloadFiles: Boolean? = null,
    ) {
        companion object
    }

    companion object
}
