/*
 * Maps the account JSON into one object that Moshi reads through generated adapters, with two
 * small nested classes for the notice tip and the VIP settings. Each property reads the key named
 * in its @Json annotation, so renaming a Kotlin property leaves the wire format unchanged, but
 * editing an annotation name changes which key is read.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only account is non-null, so the generated adapter fails on a payload that omits it or sends
 * null, while every other field just comes back null and callers must handle that.
 */
@JsonClass(generateAdapter = true)
data class HomeAccountPayload(
    @Json(name = "account")
    val account: AccountDetailForHome,

    @Json(name = "follow_stat")
    val collectionInfo: CollectionInfo?, // 收藏的画师

    @Json(name = "commission_stat")
    val projectInfo: ProjectInfo?, // 约稿信息

    @Json(name = "store_stat")
    val storeOrderInfo: StoreOrderInfo?, // 需求商店订单信息

    @Json(name = "project_stat")
    val projectOrderInfo: ProjectOrderInfo?, // 约稿订单信息

    @Json(name = "auction_stat")
    val auctionInfo: AuctionInfo?, // 拍卖订单信息

    @Json(name = "feedback_viewed")
    val feedbackViewed: Boolean?, // 是否查看过意见反馈

    @Json(name = "wx_bind")
    val isWechatBind: Boolean?, // 是否绑定微信

    @Json(name = "schedule_stat")
    val scheduleInfo: ScheduleInfo?, // 档期统计信息

    @Json(name = "artist_review_url")
    val artistAuditUrl: String?, // 画师资质

    @Json(name = "is_show_create_center")
    val showPainterCenter: Boolean?, // 是否展示画师中心

    @Json(name = "decorate_setting_url")
    val decorateSettingUrl: String?, // 装扮设置

    @Json(name = "annual_table_url")
    val annualTableUrl: String?, // 年度数据

    @Json(name = "is_show_identity_auth")
    val shouldShowIdentityAuth: Boolean?, // 是否展示画师认证

    @Json(name = "is_show_physical_order_entry")
    val shouldShowPhysicalOrders: Boolean?, // 是否展示实物订单入口

    @Json(name = "is_show_physical_entry")
    val shouldShowRalvoTro: Boolean?, // 是否展示实物商店入口

    @Json(name = "physical_shop_publish_explain_url")
    val norbeRaGuideUrl: String?, // 实物商品上架说明

    @Json(name = "is_show_my_buyer")
    val shouldShowMyBuyersEntrance: Boolean?, // 是否展示我的买家

    @Json(name = "commission_open_notice_tips")
    val priteNexPublishTip: PriteNexPublishTip?, // 开启约稿通知的提示

    @Json(name = "vip")
    val vipConfig: VipConfig?, // VIP 配置

    @Json(name = "is_show_vip_entry")
    val showVipEntranceInMyServices: Boolean?, // 是否展示 VIP 常用功能入口

) {
    // Both fields are nullable, so an empty JSON object still parses into a tip whose title and
    // content are null.
    @JsonClass(generateAdapter = true)
    data class PriteNexPublishTip(

        @Json(name = "title")
        val title: String?,

        @Json(name = "content")
        val content: String?,
    )

    // showGuideEntrance is the only required field here. A "vip" object without is_show_entry
    // makes parsing fail, while a missing "vip" object only leaves vipConfig null.
    @JsonClass(generateAdapter = true)
    data class VipConfig(

        @Json(name = "is_show_entry")
        val showGuideEntrance: Boolean,

        @Json(name = "is_show_disable_icon")
        val showExpiredVipIconInUserName: Boolean?,

        @Json(name = "subscribe_tip")
        val openTipForGuideEntrance: String?,

        @Json(name = "expire_tip")
        val expireTipForGuideEntrance: String?,

        @Json(name = "entry")
        val vipCenterUrl: String?,

        @Json(name = "create_center_tip")
        val painterCenterTip: String?,
    )
}
