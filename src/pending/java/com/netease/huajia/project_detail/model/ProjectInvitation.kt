package com.netease.huajia.project_detail.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.projects.model.ArtistInvitedID
import com.netease.huajia.projects.model.InvitedArtist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import invitation.InvitationStatus
import gartatia.PayMethodFilter
import project.model.PayType

/**
 * Invitation record sent to an artist. created_at and invite_expired_time are read as seconds.
 */
@JsonClass(generateAdapter = true)
data class ProjectInvitation(
    @Json(name = "id") // 邀请信息本身的id
    val inviteID: ArtistInvitedID,
    @Json(name = "created_at")
    val invitedTsSecs: Long,
    @Json(name = "invite_expired_time")
    val invitedExpirationTsSecs: Long?,
    @Json(name = "status")
    val status: InvitationStatus?,
    @Json(name = "status_desc")
    val statusDescription: String,
    @Json(name = "artist")
    val artist: InvitedArtist,
    @Json(name = "reject_reason_type_desc")
    val rejectedReason: String?,
    @Json(name = "display_price")
    val priceCents: Long?,
    @Json(name = "price_desc")
    val priceDescription: String?,
    @Json(name = "pay_methods")
    val payMethodsRaw: List<PayMethod>?,
    @Json(name = "pay_order")
    val payOrderInfo: PayOrderInfo?,
    @Json(name = "order")
    val order: Order?,
    @Json(name = "is_invited")
    val alreadyInvited: Boolean,
) : Identifiable {

    /**
     * The paging id is the invitation's own id, not the artist's, so one artist invited twice
     * still gives distinct items.
     */
    override val pagingItemId: String
        get() = inviteID.id

    @JsonClass(generateAdapter = true)
    data class Order(
        @Json(name = "plans")
        val stages: List<ProjectStage>?,
        @Json(name = "plan_pay_option")
        val stagePayOption: PayType?,
        @Json(name = "privilege_name")
        val privilegeCouponName: String?,
    )

    /**
     * Returns only the methods that PayMethodFilter allows, and returns null when the server sent
     * no pay_methods.
     */
    fun getPayMethods(): List<PayMethod>? {
        return payMethodsRaw?.let { with(PayMethodFilter) { it.filterAllowed() } }
    }

    companion object {
        /**
         * Builds a sample invitation with placeholder values. The pay methods, pay order and order
         * are always null, and alreadyInvited is always true.
         */
        fun create(
            inviteID: ArtistInvitedID = ArtistInvitedID.Value("id"),
            invitedTsSecs: Long = System.currentTimeMillis()/1000,
            status: InvitationStatus? = InvitationStatus.INVITED,
            statusDescription: String = "statusDesc",
            artist: InvitedArtist = InvitedArtist.create(),
            rejectedReason: String? = null,
            priceCents: Long? = 9900,
            priceDescription: String? = "已支付首阶段稿酬"
        ): ProjectInvitation {
            // The expiration adds 60*1000 = 60000 to a seconds timestamp, which is about 16.7
            // hours later, not one minute.
            return ProjectInvitation(
                inviteID = inviteID,
                invitedTsSecs = invitedTsSecs,
                invitedExpirationTsSecs = invitedTsSecs+60*1000,
                status = status,
                statusDescription = statusDescription,
                artist = artist,
                rejectedReason = rejectedReason,
                priceCents = priceCents,
                priceDescription = priceDescription,
                payMethodsRaw = null,
                payOrderInfo = null,
                order = null,
                alreadyInvited = true
            )
        }
    }

}
