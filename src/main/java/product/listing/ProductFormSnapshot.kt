/*
 * Captures the whole product listing form as one immutable value. It is a data class with no
 * defaults, so every field must be supplied, and two snapshots are equal only when all fields
 * match. Media is held as lists of MediaSelection, the alias under which MediaManagement is
 * imported.
 */
package product.listing

import app.listing.AutoPublishOption
import app.media2.MediaManagement as MediaSelection
import app.order.file.PayType
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import com.netease.huajia.products.model.ProductParam
import com.netease.huajia.products.model.ProductSaleMethod
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.tag.model.Tag

/**
 * Timestamps use two units: selectedRollTimeTsMillis is in milliseconds and
 * productScheduledSaleTsSecs in seconds, so 90 seconds must be stored as 90,000 in the millisecond
 * field. The price stays as raw text, and isAutoReplyOpen, autoReplyContent and
 * isAutoSendDemandTableOpen share names with the auto-reply page state.
 */
data class ProductFormSnapshot(
    val productType: ProductType?,
    val productName: String,
    val productDescription: String,
    val productDescriptionImages: List<MediaSelection>,
    val productAudios: List<MediaSelection>,
    val preferenceTags: List<Tag>?,
    val refuseTags: List<Tag>?,
    val productCopyright: String?,
    val productCopyrightImages: List<MediaSelection>,
    val useTemplate: Boolean,
    val selectedRollTimeTsMillis: Long?,
    val productPriceText: String?,
    val serviceFeeType: PayType,
    val productStock: Int?,
    val isAutoReplenishEnabled: Boolean,
    val deliveryStages: List<DeliveryStage>,
    val productFileFormat: List<ProductParam>,
    val productColorMode: Int?,
    val productCustomColorMode: String?,
    val productDimension: Int?,
    val productCustomDimension: String?,
    val productScheduledSaleEnabled: Boolean,
    val productScheduledSaleTsSecs: Long?,
    val productSaleAgeScope: Int?,
    val isAutoReplyOpen: Boolean,
    val autoReplyContent: String,
    val isAutoSendDemandTableOpen: Boolean,
    val saleLimitForFollowerValue: Int?,
    val saleLimitForBuyerValue: Int?,
    val saleLimitForBadgeId: String?,
    val saleLimitNewCustomer: Boolean?,
    val artworkAuthorizationScopeValue: Int?,
    val expectedPublishMethod: AutoPublishOption?,
    val deliveryTimeTillDeadlineDays: Int?,
    val selectedSaleMethodValue: ProductSaleMethod?,
    val artworkFilesForUpload: List<MediaSelection>,
    val fixedAmountUserAdded: List<FixedAmountForUpload>,
    val multiplicationsUserAdded: List<MultipliedAmountForUpload>,
)
