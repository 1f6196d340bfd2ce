/*
 * Moshi models for a schedule list response: a required list of per-date schedule entries,
 * optional summary totals and settings in Extras, and an optional user mapped to Artist. Each
 * class carries @JsonClass(generateAdapter = true), so Moshi codegen builds its adapter from the
 * @Json names and the Kotlin nullability and defaults. Artist can be turned into the shared
 * BasicUser model for display.
 */
package com.netease.huajia.schedule_base.ui.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.settings_base.model.SettingParam
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * scheduleList is non-null with no default, so a response without "schedule_list", or with it set
 * to null, fails to parse instead of yielding an empty list.
 */
@JsonClass(generateAdapter = true)
data class ScheduleListPayload(
    @Json(name = "schedule_list")
    val scheduleList: List<Schedule>,
    @Json(name = "extras")
    val extras: Extras?,
    @Json(name = "user")
    val artistToInvite: Artist?
) {
    /**
     * The JSON "date" key feeds tsSecs; isBusy is the only non-null field without a default, so a
     * missing or null "is_busy" fails the whole entry, while every count and income field may be
     * absent and becomes null.
     */
    @JsonClass(generateAdapter = true)
    data class Schedule(
        @Json(name = "date")
        val tsSecs: Long,
        @Json(name = "income")
        val incomeCents: Long?,
        @Json(name = "overseas_income")
        val ovsIncomeCents: Long?,
        @Json(name = "no_submit_order_count")
        val waitSubmitArtworkOrderCount: Int?,
        @Json(name = "submit_order_count")
        val submittedArtworkOrderCount: Int?,
        @Json(name = "is_busy")
        val isBusy: Boolean
    )

    /**
     * Every property is nullable and has no default, so any key the server omits simply becomes
     * null.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "total_income")
        val totalIncomeCents: Long?,
        @Json(name = "finish_income")
        val totalFinishedIncomeCents: Long?,
        @Json(name = "overseas_total_income")
        val ovsTotalIncomeCents: Long?,
        @Json(name = "overseas_finish_income")
        val ovsTotalFinishedIncomeCents: Long?,
        @Json(name = "total_order_count")
        val totalOrderCount: Int?,
        @Json(name = "finish_order_count")
        val totalFinishedOrderCount: Int?,
        @Json(name = "scheduling_count")
        val schedulingCount: Int?,
        @Json(name = "scheduling_count_desc")
        val schedulingCountDescription: String?,
        @Json(name = "scheduling_count_switch")
        val waitSubmitCountVisible: SettingParam?,
        @Json(name = "scheduling_count_tip")
        val waitSubmitCountVisibleTip: String?,
        @Json(name = "schedule_import_order")
        val canAddExternalOrder: Boolean?,
        @Json(name = "commission_target_type_list")
        val commissionTargetTypeList: List<CommissionTargetTypeItem>?,
        @Json(name = "invite_desc")
        val inviteDesc: String?
    )

    /**
     * uid, name and avatar fall back to empty strings when their keys are absent, so callers get
     * non-null text.
     */
    @JsonClass(generateAdapter = true)
    data class Artist(
        @Json(name = "uid")
        val uid: String = "",
        @Json(name = "name")
        val name: String = "",
        @Json(name = "avatar")
        val avatar: String = "",
        @Json(name = "avatar_pendant")
        val avatarFrame: String? = null,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus? = null,
        @Json(name = "commission_invited_switch")
        val projectInviteSetting: ProjectInviteSetting?,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null
    ) {
        // Only the display fields are copied; projectInviteSetting has no slot in BasicUser and is
        // dropped.
        fun toBasicUser(): BasicUser {
            return BasicUser(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        }
    }
}
