/*
 * Holds a commission invitation's fields under snake_case JSON keys, and @JsonClass asks Moshi to
 * generate its adapter. Only commissionId and title are non-null; every other field may be null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionInvitationMsgData (
    @Json(name = "commission_id")
    val commissionId: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "deadline")
    val deadlineTsSecs: Long?,
    @Json(name = "min_budget")
    val minBudgetCents: Long?,
    @Json(name = "max_budget")
    val maxBudgetCents: Long?,
    @Json(name = "cover_url")
    val coverUrl: String?,
) : BaseMessageData()
