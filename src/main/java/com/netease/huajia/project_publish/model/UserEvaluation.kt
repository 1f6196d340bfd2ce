/*
 * Holds one user's profile and evaluation figures, parsed from JSON by Moshi, with each property
 * bound to a snake_case key through @Json. Identity fields and the three rating descriptions are
 * non-null, so a payload without them cannot be read, while scores, rates, counts and VIP data may
 * be null.
 */
package com.netease.huajia.project_publish.model

import app.status2.PeriodStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true has Moshi's codegen build the adapter at compile time. Project and tag
 * counts come as strings, not numbers, so callers must parse them. The two name colours, light and
 * dark, default to null when omitted in Kotlin.
 */
@JsonClass(generateAdapter = true)
data class UserEvaluation(

    //用户id
    @Json(name = "uid")
    val uid: String,

    //用户昵称
    @Json(name = "name")
    val name: String, // 用户昵称

    //头像地址
    @Json(name = "avatar")
    val avatar: String, // 用户头像地址

    //头像挂件
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,

    //实名认证信息
    @Json(name = "realname_auth_status")
    val realNameAuthStatus: Int?,

    //画师星级
    @Json(name = "artist_average_score")
     val artistAverageScore: Float?,

    //准时完成率
    @Json(name = "punctual_rate")
     val punctualRate: Float?,

    //悬赏接单时间：秒
    @Json(name = "average_accept_timedelta")
     val averageAcceptTimeSeconds: Int?,

    //雇主星级
    @Json(name = "buyer_average_score")
     val buyerAverageScore: Float?,

    //沟通流畅
    @Json(name = "communicate_fluently")
     val smoothCommunicationCount: String?,

    //态度良好
    @Json(name = "good_attitude")
     val goodAttitudeCount: String?,

    //及时收稿
    @Json(name = "received_timely")
     val receivedTimelyCount: String?,

    //沟通流畅描述
    @Json(name = "communicate_fluently_desc")
     val smoothCommunicationDesc: String,

    //态度良好描述
    @Json(name = "good_attitude_desc")
     val goodAttitudeDesc: String,

    //及时收稿描述
    @Json(name = "received_timely_desc")
     val receivedTimelyDesc: String,

    //有效项目数
    @Json(name = "valid_commission_count")
     val validCommissionCount: String?,

    //参与项目数
    @Json(name = "commission_count")
     val commissionCount: String?,

    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,

    @Json(name = "vip_icon")
    val activatedVipIconUrl: String?,

    // 昵称颜色（亮色与暗色两套）
    @Json(name = "name_color")
     val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
     val nameColorDarkHex: String? = null,
)
