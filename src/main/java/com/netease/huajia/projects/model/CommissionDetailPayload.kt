/*
 * Models the JSON body of a commission detail response as Moshi data classes with generated
 * adapters, mapping snake_case keys onto Kotlin property names. The top-level payload carries the
 * commission itself plus optional invite, application and extras blocks, which nested classes
 * describe.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import order.status.OrderStatus

/**
 * Only commission is non-null, so its key must be present or the generated adapter fails; the
 * other three blocks become null when absent.
 */
@JsonClass(generateAdapter = true)
data class CommissionDetailPayload(
    @Json(name = "commission") val commission : CommissionDetail,
    @Json(name = "commission_invite") val invitedStatus : CommissionInvitation?,
    @Json(name = "commission_apply") val applyInfo: ApplyInfo?,
    @Json(name = "extras") val extra : Extra?,
) {
    /**
     * showCollectedEntrance is the only non-null field here, so any sent extras object must
     * include can_follow_commission.
     */
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "share_url") val shareUrl: String?,
        @Json(name = "anonymous_count") val anonymousTimes : Int?,
        @Json(name = "anonymous_apply_limit") val anonymousTimesLimitMax : Int?,
        @Json(name = "apply_desc_limit") val maxSubmissionDescInputLength : Int?,
        @Json(name = "is_commission_followed") val collected : Boolean?,
        @Json(name = "can_follow_commission") val showCollectedEntrance: Boolean,
        @Json(name = "commission_manual_rec") val commissionRecommendation : CommissionRecommendation?,
        @Json(name = "payee_guide_text") val walletBindTip: String?,
        @Json(name = "apply_price_text") val applyPriceText: String?,
        @Json(name = "privilege_id") val privilegeId: String?,
        @Json(name = "privilege_name") val privilegeCouponName: String?,
        @Json(name = "net_price") val actualSalaryCents: Long?,
        @Json(name = "buyer_accid") val demanderNimAccountId: String?,
    ) {
        /**
         * Wraps one optional tip string from the commission_manual_rec object.
         */
        @JsonClass(generateAdapter = true)
        data class CommissionRecommendation(
            @Json(name = "tip") val tip : String?,
        )
    }

    /**
     * Holds only the application's order status, null when the status key is missing.
     */
    @JsonClass(generateAdapter = true)
    data class ApplyInfo(
        @Json(name = "status") val status : OrderStatus?,
    )
}
