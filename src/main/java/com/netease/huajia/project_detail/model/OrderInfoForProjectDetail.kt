/*
 * Describes one order as a project detail screen reads it, parsed from JSON by Moshi-generated
 * adapters, with each property mapped to a differently named JSON key through @Json. Money fields
 * are in cents and the finish time is in seconds. The artist and the buyer are each parsed into
 * the nested User type, which can be turned into a BasicUser. Stages also get a lookup map keyed
 * by step, built once when the object is constructed.
 */
package com.netease.huajia.project_detail.model

import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import app.order.file.PayType
import app.order3.ReviewStatus
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo.StagePayOption
import app.status2.PeriodStatus
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * serviceFeePercents arrives as a String while the other amounts are Long cents, so parse it
 * before doing any arithmetic with it.
 */
@JsonClass(generateAdapter = true)
data class OrderInfoForProjectDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "result_price")
    val artistExpectedSalaryCents: Long,
    @Json(name = "pay_price")
    val payPriceCents: Long,
    @Json(name = "artist")
    val artist: User,
    @Json(name = "buyer")
    val demander: User,
    @Json(name = "commission_work")
    val orderFiles: List<OrderFile>,
    @Json(name = "status")
    val status: OrderStatusId?,
    @Json(name = "finish_status")
    val finishStatus: ArtworkStage?,
    @Json(name = "pay_rate")
    val serviceFeePercents: String,
    @Json(name = "service_fee")
    val serviceFeeCents: Long,
    @Json(name = "expected_finish_time")
    val expectedFinishTimeSeconds: Long?,
    @Json(name = "price_adjusting")
    val priceAdjusting: Boolean,
    @Json(name = "ddl_exceeded")
    val artistExceededDeadline: Boolean?,
    @Json(name = "evaluate_status")
    val reviewStatus: ReviewStatus?,
    @Json(name = "plans")
    val stages: List<ProjectStage>?,
    @Json(name = "plan_pay_option")
    val stagePayOption: StagePayOption?,
    @Json(name = "service_fee_option")
    val serviceFeeType: PayType?,
    @Json(name = "paid_result_price")
    val paidSalaryCents: Long?,
    @Json(name = "artist_remark")
    val remark: String?,
    @Json(name = "privilege_name")
    val privilegeCouponName: String?,
) {

    companion object

    // Stages keyed by their step number
    val stagesById: Map<Int, ProjectStage>? = stages?.associateBy { it.step }

    /**
     * When the vip_status, name_color or name_color_dark keys are missing, their defaults of null
     * apply.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "uid")
        val uid: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "avatar_pendant")
        val avatarFrame: String?,
        @Json(name = "accid")
        val nimAccountId: String?,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus? = null,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null,
    ) {
        companion object

        /**
         * Builds the shared user model from the same values. nimAccountId is left out because
         * BasicUser is not given it here.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(uid = uid, name = name, avatar = avatar, avatarFrame = avatarFrame, vipStatus = vipStatus, nameColorHex = nameColorHex, nameColorDarkHex = nameColorDarkHex)
        }
    }
}
