/*
 * Holds the editable state of a product listing as read from a JSON payload, which Moshi decodes
 * through generated adapters for the outer class and its nested tips class. Each property is bound
 * to a snake_case key by its Json annotation, and several Kotlin names differ from their keys.
 * Nullable properties accept a missing or null key, while a missing non-null key without a default
 * makes decoding fail. One computed property turns a nullable flag into a plain Boolean.
 */
package com.netease.huajia.product_listing.model

import app.listing.AutoPublishOption
import app.order.file.OrderRole
import app.order.file.PayType
import app.product.model.ArtworkAuthorizationScope
import app.status3.SaleState
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.AutoDeliveryFile
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.ProductSaleMethod
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Money is read as whole numbers into Long properties named in cents, such as price into
 * priceCents and reserve_price into auctionReservePriceCents. Times are read into properties named
 * in seconds or hours, such as scheduled_sale_time into scheduledSaleTimeSecs. Only
 * dimensionCustom and colorModeCustom have defaults, so they become null when absent. Other
 * required keys, such as stock, auto_delivery or reply_text, must be present, or decoding throws.
 * Lists like descriptionImages and artworkFiles are non-null and so must be sent even if empty,
 * while audioFiles and the tag lists may be absent.
 */
@JsonClass(generateAdapter = true)
data class ProductForEdit(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "category")
    val category: ProductType?,
    @Json(name = "description")
    val description: String,
    @Json(name = "description_images")
    val descriptionImages: List<Media>,
    @Json(name = "copyright")
    val copyright: String?,
    @Json(name = "copyright_images")
    val copyrightImages: List<Media>?,
    @Json(name = "price")
    val priceCents: Long,
    @Json(name = "stock")
    val stock: Int,
    @Json(name = "stock_limit")
    val stockLimit: Int?,
    @Json(name = "auto_replenish")
    val autoReplenish: Boolean?,
    @Json(name = "dimension")
    val dimension: Int,
    @Json(name = "dimension_custom")
    val dimensionCustom: String? = null,
    @Json(name = "file_format")
    val fileFormat: List<Int>,
    @Json(name = "color_mode")
    val colorMode: Int?,
    @Json(name = "color_mode_custom")
    val colorModeCustom: String? = null,
    @Json(name = "expected_publish_option")
    val expectedPublishMethod: AutoPublishOption?,
    @Json(name = "artwork_authority_scope")
    val artworkAuthorityScope: ArtworkAuthorizationScope?,
    @Json(name = "delivery_delay")
    val deliveryTimeTillDeadlineHours: Long?,
    @Json(name = "plans")
    val deliveryStages: List<DeliveryStage>?,
    @Json(name = "scheduled_sale_time")
    val scheduledSaleTimeSecs: Long?,
    @Json(name = "sale_status")
    val scheduledSaleStatus: SaleState?,
    @Json(name = "auto_delivery")
    val autoDelivery: Boolean,
    @Json(name = "artwork_files")
    val artworkFiles: List<AutoDeliveryFile>,
    @Json(name = "is_auto_reply")
    val isAutoReplyOpen: Boolean,
    @Json(name = "is_auto_send_demand")
    val isAutoSendDemandTable: Boolean,
    @Json(name = "demand_url")
    val demandActionUrl: String?,
    @Json(name = "reply_text")
    val autoReplyContent: String,
    @Json(name = "service_fee_option")
    val serviceFeeType: PayType?,
    @Json(name = "age_limit")
    val saleAgeScope: Int,
    @Json(name = "is_template")
    val useTemplate: Boolean?,
    @Json(name = "sample_audio_files")
    val audioFiles: List<Media>?,

    @Json(name = "follow_limit")
    val followerLimit: Int?,
    @Json(name = "cooperation_limit")
    val buyerLimit: Int?,
    @Json(name = "badge_limit")
    val badgeLimit: Int?,
    @Json(name = "new_customer_limit")
    val newCustomerLimit: Boolean?,
    @Json(name = "show_sale_limit")
    val canEditSaleRangeRaw: Boolean?,

    @Json(name = "prefer_labels")
    val preferenceTags: List<Tag>?,
    @Json(name = "refuse_labels")
    val refusalTags: List<Tag>?,
    @Json(name = "valid_category")
    val convertibleProductTypes: List<ProductTypeSelectorItemInfo>?,
    @Json(name = "category_change_tip")
    val convertibleTips: ConvertibleTips?,
    @Json(name = "stock_tip")
    val stockTips: String?,

    @Json(name = "sale_method")
    val saleMethod: ProductSaleMethod?,
    @Json(name = "goods_added_service_data")
    val premiumService: PremiumService?,

    // 海外版的名称、描述翻译和渠道费字段。
    @Json(name = "name_translations")
    val ovsNameTranslations: Translations?,
    @Json(name = "description_translations")
    val ovsDescTranslations: Translations?,
    @Json(name = "channel_fee_option")
    val ovsRefundFeeBearer: OrderRole?,
    // 竞价相关字段
    @Json(name = "reserve_price")
    val auctionReservePriceCents: Long?,
    @Json(name = "interception_price")
    val auctionBuyoutPriceCents: Long?,
    @Json(name = "auction_begin_time")
    val auctionStartingTsSecs: Long?,
    @Json(name = "auction_duration_time")
    val auctionDurationTimeHours: Int?,
) {
    // Treats both an absent and a null show_sale_limit as false, so callers get a plain Boolean
    // instead of checking for null. Because it is a getter with no constructor parameter, it is
    // computed on each access and is not one of the decoded keys.
    val isCanEditSaleRangeRaw get() = canEditSaleRangeRaw ?: false

    // Read from category_change_tip. The tip itself may be absent and then becomes null on the
    // parent, but a tip that is present must carry title, sub_title and note_list, or decoding
    // fails.
    @JsonClass(generateAdapter = true)
    data class ConvertibleTips(
        @Json(name = "title")
        val title: String,
        @Json(name = "sub_title")
        val subTitle: String,
        @Json(name = "note_list")
        val notes: List<String>,
    )

}
