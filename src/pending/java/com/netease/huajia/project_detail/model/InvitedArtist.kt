/*
 * Describes one invited artist on a project's detail, decoded from JSON by Moshi-generated
 * adapters. The nested Order groups stages, a stage pay option and a privilege coupon name.
 * Implementing Identifiable lets paging key each entry by its invite id. copyPayMethods hands out
 * an independent list of pay methods, and the companion builds sample instances with preset
 * values.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.projects.model.ArtistInvitedID
import invitation.ArtistInvitedStatus
import pay.PayMethodLists
import plan.PlanPayOption

@JsonClass(generateAdapter = true)
data class InvitedArtist(
    @Json(name = "id") val inviteID: ArtistInvitedID,
    @Json(name = "created_at") val invitedTsSecs: Long,
    @Json(name = "invite_expired_time") val invitedExpirationTsSecs: Long?,
    @Json(name = "status") val status: ArtistInvitedStatus?,
    @Json(name = "status_desc") val statusDescription: String,
    @Json(name = "artist") val artist: BasicUser,
    @Json(name = "reject_reason_type_desc") val rejectedReason: String?,
    @Json(name = "display_price") val priceCents: Long?,
    @Json(name = "price_desc") val priceDescription: String?,
    @Json(name = "pay_methods") val payMethodsRaw: List<PayMethod>?,
    @Json(name = "pay_order") val payOrderInfo: PayOrderInfo?,
    @Json(name = "order") val order: Order?
) : Identifiable {

    /**
     * Every field is nullable, so an empty order object still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "plans") val stages: List<ProjectStage>?,
        @Json(name = "plan_pay_option") val stagePayOption: PlanPayOption?,
        @Json(name = "privilege_name") val privilegeCouponName: String?
    )

    /**
     * Paging identifies items by the invite id string.
     */
    override val pagingItemId: String get() {
        /**
         * With create's default ArtistInvitedID.Value(id = "id"), every sample built without its
         * own inviteID gets pagingItemId "id".
         */
        return inviteID.id
    }

    /**
     * Callers get a deep copy, so editing the result leaves payMethodsRaw unchanged.
     */
    fun copyPayMethods(): List<PayMethod>? {
        // If payMethodsRaw is null, let is skipped and null is returned rather than an empty list.
        return payMethodsRaw?.let { PayMethodLists.deepCopy(it) }
    }

    /**
     * Defaults are evaluated on each call, so invitedTsSecs is the current epoch second; the
     * expiration is invitedTsSecs + 10 * 100 * 60, so 1000 gives 61000.
     */
    companion object {
        /**
         * Test and preview factory; pay methods, pay order and order are always null here.
         */
        fun create(
            inviteID: ArtistInvitedID = ArtistInvitedID.Value(id = "id"),
            invitedTsSecs: Long = System.currentTimeMillis() / 1000,
            status: ArtistInvitedStatus? = ArtistInvitedStatus.INVITED,
            statusDescription: String = "statusDesc",
            artist: BasicUser = BasicUser.create(),
            rejectedReason: String? = null,
            priceCents: Long? = 9900,
            priceDescription: String? = "已支付首阶段稿酬"
        ) = InvitedArtist(
            inviteID = inviteID,
            invitedTsSecs = invitedTsSecs,
            invitedExpirationTsSecs = invitedTsSecs + 10 * 100 * 60,
            status = status,
            statusDescription = statusDescription,
            artist = artist,
            rejectedReason = rejectedReason,
            priceCents = priceCents,
            priceDescription = priceDescription,
            payMethodsRaw = null,
            payOrderInfo = null,
            order = null
        )
    }
}
