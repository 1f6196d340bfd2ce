/*
 * Moshi-generated adapters parse a product-editing configuration from JSON into ProductParamConfig
 * and its nested types, renaming snake_case keys through the @Json annotations. Most option groups
 * arrive as lists of ProductParam or other shared config types, while the nested classes cover
 * smaller blocks such as intro tips and sale methods. A SaleMethod can be turned into
 * DialogParamData for display, and that step drops entries whose value has no id.
 */
package com.netease.huajia.products.model

import app.dialog.DialogParamData
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * In the generated adapter, a non-nullable property with no default must be present and non-null
 * in the JSON, or parsing fails; nullable ones may be absent. goods_category_intro is the only key
 * with a default, so it becomes null when absent.
 */
@JsonClass(generateAdapter = true)
data class ProductParamConfig(
    @Json(name = "file_format")
    val fileFormat: List<ProductParam>,
    @Json(name = "color_mode")
    val colorMode: List<ProductParam>,
    @Json(name = "dimension")
    val dimension: List<ProductParam>,
    // 作者权限
    @Json(name = "artwork_authority_scope")
    val artworkAuthorizationScope: List<ProductParam>,
    @Json(name = "multi_step")
    val multiDeliveryStageConfig: DeliveryStageConfigForEditing,
    @Json(name = "artwork_file")
    val autoDeliveryConfig: AutoDeliveryConfig,
    @Json(name = "scheduled_sale")
    val scheduledSale: ScheduledSaleConfig,
    @Json(name = "channels")
    val productChannelConfig: ProductChannelConfig,
    @Json(name = "is_auto_reply")
    val isAutoReplyOpen: Boolean,
    @Json(name = "reply_text")
    val autoReplyContent: String,
    @Json(name = "demand_info")
    val demandInfo: DemandInfo?,
    @Json(name = "tips")
    val tips: ProductParamTips,
    @Json(name = "age_limit")
    val saleAgeScopes: List<ProductParam>?,
    @Json(name = "audio_file")
    val audioFileConfig: AudioFileConfig?,
    // 关注限制
    @Json(name = "follow_limit")
    val followerLimits: List<ProductParam>,
    // 合作次数限制
    @Json(name = "cooperation_limit")
    val buyerLimits: List<ProductParam>,
    // 用于描述称号限制条件
    @Json(name = "badge_limit")
    val badgeLimits: List<AchievementBadgeDetail>,
    @Json(name = "prefer_labels_config")
    val preferenceSetting: ProductPreferenceSettingConfig,
    // 商品类目
    @Json(name = "category")
    val productTypes: List<ProductTypeSelectorItemInfo>,
    // 商品类目简介
    @Json(name = "goods_category_intro")
    val productTypesIntroTips: IntroTips? = null,
    // 新顾客购买限制
    @Json(name = "new_customer_limit")
    val newCustomerLimit: NewCustomerLimit?,
    // 售卖方式
    @Json(name = "sale_method")
    val saleMethods: List<SaleMethod>,
    // 画师规范素养考核
    @Json(name = "artist_norm_quiz")
    val artistStandardizedAssessment: StandardizedAssessment?,
    @Json(name = "goods_added_service_setting")
    val premiumServiceConfig: PremiumServiceConfig?,
    @Json(name = "payee_guide_text")
    val walletBindTip: String?,
    @Json(name = "usd_exchange_rates")
    val usdExchangeRate: UsdExchangeRate?,
    // 描述最多允许多少个字符
    @Json(name = "description_max")
    val descriptionMax: Int?,
    @Json(name = "auction_payee_text")
    val auctionRequiredPayeeTip: String?,
) {
    // Both fields are nullable, so an empty object still parses into an instance with two nulls.
    @JsonClass(generateAdapter = true)
    data class DemandInfo(
        @Json(name = "url")
        val demandActionUrl: String?,
        @Json(name = "unique_id")
        val demandUniqueId: String?,
    )

    // Both url and title are required, so an intro object missing either key fails to parse.
    @JsonClass(generateAdapter = true)
    data class IntroTips(
        @Json(name = "url")
        val url: String,
        @Json(name = "title")
        val title: String,
    )

    @JsonClass(generateAdapter = true)
    data class NewCustomerLimit(
        @Json(name = "tip")
        val tip: String?,
    )

    // Only title and value are required; the default flag, note and stock limit may each be
    // missing.
    @JsonClass(generateAdapter = true)
    data class SaleMethod(
        @Json(name = "title")
        val title: String,
        @Json(name = "value")
        val value: ProductSaleMethod,
        @Json(name = "default")
        val isDefault: Boolean?,
        @Json(name = "note")
        val note: String?,
        @Json(name = "stock_limit")
        val stockLimit: Int?,
    ) {
        /**
         * As a member extension in the companion, toDialogParamData can only be called where the
         * companion's scope is in effect, for example through an import of the extension.
         */
        companion object {
            // Sale methods without an id cannot be shown in the dialog
            fun SaleMethod.toDialogParamData(): DialogParamData? {
                // The id is read twice, and the second read is asserted non-null on the strength
                // of this check.
                return if (value.id != null) {
                    // The arguments are passed in the order title, id, then note, and the note may
                    // be null.
                    DialogParamData(
                        title,
                        value.id!!,
                        note,
                    )
                } else {
                    null
                }
            }
        }
    }
}
