/*
 * Describes the root configuration object decoded from JSON with Moshi. Each snake_case key named
 * in @Json maps to a Kotlin property, sometimes under a different name, such as "work" becoming
 * artwork. Each nested section is its own config type, so the whole tree is read in one pass when
 * an AppConfig is parsed.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter at compile time. Keys typed non-null with no default, such as
 * version or store, must be present and non-null or parsing fails. Keys with a default, such as
 * domains or storeAgreement, fall back to it when absent.
 */
@JsonClass(generateAdapter = true)
data class AppConfig(
    @Json(name = "version") val version: VersionConfig,
    @Json(name = "work") val artwork: ArtworkConfig,
    @Json(name = "common") val common: CommonConfig,
    @Json(name = "captcha") val captcha: CaptchaConfig,
    @Json(name = "agreement") val agreement: AgreementConfig,
    @Json(name = "copyright") val copyright: String?,
    @Json(name = "post_image") val postImage: PostImageConfig,
    @Json(name = "store") val store: StoreConfig,
    @Json(name = "wx_bind") val weChatBind: WechatBindConfig?,
    @Json(name = "character_setting") val characterSetting: CharacterCardConfig?,
    @Json(name = "my_buying") val artworksBought: ArtworksBoughtConfig?,
    @Json(name = "official_user") val officialAccounts: List<OfficialAccount>?,
    @Json(name = "wall_image") val userWallConfig: UserWallConfig?,
    @Json(name = "sale_stat") val saleStatConfig: SaleStatConfig?,
    @Json(name = "community_post") val postConfig: PostConfig?,
    @Json(name = "user_grade") val userGradeConfig: UserGradeConfig?,
    @Json(name = "webview_whitelist") val webViewOldJsWhitelistSites: List<WebViewTrustedConfig>?,
    @Json(name = "huajia_domains") val domains: List<String> = emptyList(),
    @Json(name = "mime_limit") val mimeLimit: MimeLimit? = null,
    @Json(name = "commission") val commission: CommissionConfig? = null,
    @Json(name = "showcase") val closetConfig: ClosetConfig? = null,
    @Json(name = "presale") val presaleConfig: PresaleConfig? = null,
    @Json(name = "finished_work") val finishedConfig: PermConfig? = null,
    @Json(name = "physical_shop_goods_list") val lanroZaConfig: PermConfig? = null,
    @Json(name = "auction_goods_list") val auctionConfig: PermConfig? = null,
    @Json(name = "feature_keys") val featureKeys: List<String> = emptyList(),
    @Json(name = "store_agreement") val storeAgreement: StoreAgreementConfig = StoreAgreementConfig(null, null),
)
