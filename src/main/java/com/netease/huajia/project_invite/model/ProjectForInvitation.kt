/*
 * Describes a project that a user can be invited to: its id, title, deadline, demander, budget
 * range and optional source type. The nested Demander carries the poster's profile and can turn
 * itself into a core BasicUser. Through Identifiable, the project exposes its id as the key for
 * paging. Every field except source and the demander's nullable fields must be present when
 * parsing.
 */
package com.netease.huajia.project_invite.model

import app.order.status.ProjectType
import app.status2.PeriodStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectForInvitation(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val name: String,
    @Json(name = "deadline")
    val deadlineTsSecs: Long,
    @Json(name = "user")
    val demander: Demander,
    @Json(name = "min_budget")
    val minBudgetCents: Long,
    @Json(name = "max_budget")
    val maxBudgetCents: Long,
    @Json(name = "source")
    val source: ProjectType?,
) : Identifiable {
    /**
     * Parsed from the "user" object. Every profile field after avatar is nullable, so a missing
     * value stays null, and the two name colours also default to null.
     */
    @JsonClass(generateAdapter = true)
    data class Demander(
        @Json(name = "uid")
        val uid: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "avatar_pendant")
        val avatarFrame: String?,
        @Json(name = "rebuy_desc")
        val eternalLoveTagDesc: String?,
        @Json(name = "rebuy_level")
        val eternalLoveTagLevel: Int?,
        // 是否在“创建委托邀请时”“受邀用户白名单”里
        @Json(name = "is_commission_invited_white_list")
        val commissionInvitedWhitelistHasMe: Boolean?,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus?,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null,
    ) {
        /**
         * The first four arguments are passed by position, so they must follow BasicUser's
         * parameter order. commissionInvitedWhitelistHasMe is not carried over.
         */
        fun toBasicUser(): BasicUser =
            BasicUser(
                uid,
                name,
                avatar,
                avatarFrame,
                eternalLoveTagDesc = eternalLoveTagDesc,
                eternalLoveTagLevel = eternalLoveTagLevel,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )

        /**
         * An empty companion lets extension functions be declared on Demander itself.
         */
        companion object
    }

    /**
     * Paging keys items by project id, so two projects with the same id count as the same item.
     */
    override val pagingItemId: String get() = id

    /**
     * An empty companion lets extension functions be declared on ProjectForInvitation itself.
     */
    companion object
}
