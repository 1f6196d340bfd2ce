/*
 * Holds the commission invitation payload: a required id and title, an optional deadline in
 * seconds, an optional budget range in cents and an optional cover URL.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects a missing or null commission_id or title.
 */
@JsonClass(generateAdapter = true)
data class CommissionInvitationMsgData(
    /** 委托ID */
    @Json(name = "commission_id") val commissionId: String,
    /** 委托标题 */
    @Json(name = "title") val title: String,
    /** 截止时间(秒时间戳) */
    @Json(name = "deadline") val deadlineTsSecs: Long?,
    /** 最低预算(分) */
    @Json(name = "min_budget") val minBudgetCents: Long?,
    /** 最高预算(分) */
    @Json(name = "max_budget") val maxBudgetCents: Long?,
    /** 委托封面图的URL */
    @Json(name = "cover_url") val coverUrl: String?,
) : CustomMessageBase()
