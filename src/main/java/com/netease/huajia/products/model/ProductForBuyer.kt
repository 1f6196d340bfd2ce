/*
 * Holds the buyer-facing view of one product as decoded from JSON by a generated Moshi adapter,
 * and carries it between Android components through a hand-written Parcelable implementation.
 * Small helpers derive display values from the raw fields: review presence, ownership against the
 * current login session, stock and publish state, the auction price for the current stage, and
 * formatted deadline and sale-time strings. writeToParcel and CREATOR.createFromParcel share one
 * binary layout that must stay in lockstep: every field is written and read in the same order,
 * nullable values sit behind a 1/0 presence int, and lists are stored as a size followed by their
 * elements. The companion also builds sample instances, and the nested PayMethodLimitTag follows
 * the same parcel convention for its own fields.
 */
package com.netease.huajia.products.model

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.status3.AuctionStatus
import app.status3.SaleState
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.file.OrderRole
import app.order.file.PayType
import app.text.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import app.repository2.LoginManager
import app.media2.AudioType
import app.pay3.PayChannel
import app.product.model.ArtworkAuthorizationScope
import app.product.model.ProductStatus
import com.netease.huajia.R
import kotlinx.parcelize.parcelableCreator

/**
 * 面向买家的商品数据模型
 */
@JsonClass(generateAdapter = true)
data class ProductForBuyer(
    /** 商品ID */
    @Json(name = "id") val id: String,

    /** 商品名称 */
    @Json(name = "name") val name: String,

    /** 商品价格 */
    @Json(name = "price") val price: Long,

    /**
     * 划线价格, 单位是分.
     */
    @Json(name = "original_price") val originalPriceCents: Long? = null,

    /** 商品库存 */
    @Json(name = "stock") val stock: Int = 0,

    /** 商品分类描述 */
    @Json(name = "category_desc") val categoryDesc: String? = null,

    @Json(name = "category") val productType: ProductType? = null,

    /**
     * 商品的交稿时间描述
     * */
    @Json(name = "delivery_delay_desc") val productAttributeTag: String? = null,

    /** 卖家信息 */
    @Json(name = "user") val sellerInfo: ProductAuthor,

    /** 商品封面 */
    @Json(name = "cover_image") val coverImage: Media,

    /** 音频的额外信息 */
    @Json(name = "media_tag_type") val mediaTagType: AudioType?,

    /** 商品交付格式 */
    @Json(name = "file_format_desc") val fileFormatDesc: List<String>? = null,

    /** 色彩设置 */
    @Json(name = "color_mode_desc") val colorModeDesc: String? = null,

    /** 画面尺寸 */
    @Json(name = "dimension_desc") val dimensionDesc: String? = null,

    /** 画面使用范围 */
    @Json(name = "artwork_authority_scope") val copyRightUse: ArtworkAuthorizationScope? = null,

    /** 使用范围描述 */
    @Json(name = "artwork_authority_scope_desc") val copyRightUseDesc: String? = null,

    /** 商品描述 */
    @Json(name = "description") val description: String? = null,

    /** 商品描述中的图片集 */
    @Json(name = "description_images") val descriptionImages: List<Media>? = null,

    /**
     * 商品发布状态
     */
    @Json(name = "publish_status") val publishStatus: Int? = 0,

    /**
     * 是否自动交付
     */
    @Json(name = "auto_delivery") val isAutoDelivery: Boolean? = null,

    /**
     * 交付期限，单位为小时
     */
    @Json(name = "delivery_delay") val deadlineHours: Long? = null,

    /**
     * 当前商品售卖数量
     */
    @Json(name = "sold_count") val soldCount: Long? = null,

    /**
     * 评价数量描述
     */
    @Json(name = "evaluation_count_desc") val reviewCountDesc: String? = null,

    /**
     * 评价数量
     */
    @Json(name = "evaluation_count") val reviewCount: Int? = null,

    /**
     * 商品评价信息
     * */
    @Json(name = "evaluations") val reviews: List<OrderReview>? = null,

    /**
     * 售卖数量的描述
     */
    @Json(name = "sales_desc") val salesDescription: String?,

    /**
     * 分期数据
     */
    @Json(name = "plans") val deliveryStages: List<DeliveryStage>?,

    /**
     * 定时开售剩余时间，单位秒
     */
    @Json(name = "scheduled_sale_secs") val scheduledSaleRemainSecs: Long?,

    /**
     * 定时开售时间，单位秒
     */
    @Json(name = "scheduled_sale_time") val scheduledSaleTimeSecs: Long?,

    /**
     * 定时开售剩余时间，单位毫秒
     */
    @Json(name = "scheduled_sale_msecs") val scheduledSaleRemainTimeMillis: Long?,

    /**
     * 定时开售状态
     */
    @Json(name = "sale_status") val scheduledSaleStatus: SaleState?,


    /**
     * 商品子渠道集
     */
    @Json(name = "sub_channels") val subChannels: List<ProductSubChannel>?,

    /**
     * 审核中的子渠道集
     */
    @Json(name = "review_sub_channels") val auditingSubChannels: List<ProductSubChannel>?,

    /** 服务费承担方式 */
    @Json(name = "service_fee_option") val serviceFeeType: PayType?,

    /**
     * 是否为模板商品
     */
    @Json(name = "is_template") val useTemplate: Boolean?,

    /**
     * 试听音频文件
     */
    @Json(name = "sample_audio_files") val audioFiles: List<Media>?,

    /**
     * 支付方式限制标签
     */
    @Json(name = "payee_methods_tag") val payMethodTags: List<PayMethodLimitTag>?,

    /**
     * 商品限购描述
     */
    @Json(name = "limit_desc") val limitSaleDescription: String?,

    @Json(name = "prefer_labels") val preferenceTags: List<Tag>?,

    @Json(name = "refuse_labels") val refusalTags: List<Tag>?,

    /** 是否可以收藏 */
    @Json(name = "can_follow") val canCollect: Boolean?,

    /**
     * 作品授权范围详情
     */
    @Json(name = "artwork_authority_scope_detail") val artworkAuthorizationScopeDetail: ArtworkAuthorizationScopeDetail?,

    @Json(name = "artwork_files") val calveRexFiles: List<FinishedProductArtwork>?,

    /**
     * 此商品的排单数量描述
     */
    @Json(name = "goods_scheduling_count_desc") val schedulingCountDescForCurrentProduct: String?,

    /**
     * 有图片的商品评价列表
     */
    @Json(name = "has_image_evaluations") val hasImageReviews: List<OrderReview>? = null,

    /**
     * 有图片的商品评价数，不是所有评论而是有图评论数
     */
    @Json(name = "has_image_evaluation_count") val hasImageReviewCount: Int?,

    /**
     * 有图评价数量描述
     */
    @Json(name = "has_image_evaluation_count_desc") val imageReviewCountDesc: String?,

    /**
     * 商品加购服务配置
     */
    @Json(name = "goods_added_service_setting") val premiumServiceConfig: PremiumServiceConfig?,

    /**
     * 商品加购服务详情
     */
    @Json(name = "goods_added_service_data") val premiumService: PremiumService?,

    /** 渠道费用承担方 */
    @Json(name = "channel_fee_option") val ovsRefundFeeBearer: OrderRole?,

    /** 商品拍卖信息 */
    @Json(name = "goods_auction_info") val goodsAuctionInfo: ProductGoodsAuctionInfo?,

    /** 当前拍卖信息 */
    @Json(name = "auction") val currentAuctionInfo: CurrentAuctionInfo?,

    @Json(name = "subscription_count") val subscriptionCount: Long?,

    /**
     * 标签列表
     */
    @Json(name = "primary_labels") val productTagsDM: List<ProductTagDM>?,

    @Json(name = "follow_limit") val followLimitDM: String?,

    @Json(name = "average_score") val averageScoreDM: Float?,

    /**
     * 商品名多语言
     */
    @Json(name = "name_translations") val nameTranslationsDM: Translations?,

    /**
     * 商品描述多语言
     */
    @Json(name = "description_translations") val descriptionTranslationsDM: Translations?,

    @Json(name = "follow_count_str") val collectedCountDM: String?,
    @Json(name = "version") val versionDM: String?

) : Parcelable, Identifiable {

    // Treats a missing count as zero, so both null and 0 give false; e.g. hasImageReviewCount = 3
    // gives true.
    val hasImageReviewCountPositive: Boolean
        get() = (hasImageReviewCount ?: 0) > 0

    // Uses the same null-as-zero rule over reviewCount alone; the reviews list is not consulted,
    // so a non-empty list with reviewCount null still gives false.
    val hasReviews: Boolean
        get() = (reviewCount ?: 0) > 0

    // Paging identity is the product id, so two items with the same id count as the same entry for
    // Identifiable.
    override val pagingItemId: String
        get() = id

    // Compares the seller's uid with the uid of the login session read from LoginManager at call
    // time; with no session or no user the right side is null, so the result is true only if the
    // seller uid is null as well.
    fun isOwnProduct() = sellerInfo.uid == LoginManager.session?.user?.uid

    // Only an exact zero counts as sold out; stock defaults to 0 when the JSON omits it, so a
    // missing stock also reads as out of stock, while a negative value does not.
    fun isOutOfStock() = stock == 0

    // Maps the raw publishStatus int to a ProductStatus by matching each constant's id; the first
    // matching constant is used.
    fun isUnpublished() =
        when (ProductStatus.values().find { it.id == this.publishStatus }) {
            // Every non-published status, whether waiting, withdrawn by the author, by an admin or
            // automatically, counts as unpublished.
            ProductStatus.WAIT_PUBLISH,
            ProductStatus.AUTHOR_UNPUBLISH,
            ProductStatus.ADMIN_UNPUBLISH,
            ProductStatus.AUTO_UNPUBLISH -> true
            ProductStatus.PUBLISH -> false
            // A null publishStatus or an id that matches no constant lands here, so missing or
            // unknown states are not reported as unpublished.
            null -> false
        }

    // Chooses which price in cents to show for the current auction stage, or null when there is no
    // auction info or its stage is null.
    fun getAuctionPrice(): Long? {
        val auctionInfo = currentAuctionInfo ?: return null
        return when (auctionInfo.auctionStage) {
            // Before live bidding and in every failed, invalid or aborted outcome, the starting
            // price is shown.
            AuctionStatus.INITIAL,
            AuctionStatus.IN_PREVIEW,
            AuctionStatus.AUCTION_FAILURE,
            AuctionStatus.AUCTION_INVALID,
            AuctionStatus.ARTIST_ABORT_AUCTION,
            AuctionStatus.SERVER_ABORT_AUCTION -> auctionInfo.startingPriceCents

            // While bidding is open, the current price is used.
            AuctionStatus.AT_AUCTION -> auctionInfo.currentPriceCents

            // Once the auction has closed successfully or by interception, the final price is
            // preferred and the current price is the fallback; e.g. final null with current 12000
            // returns 12000.
            AuctionStatus.AUCTION_SUCCESS,
            AuctionStatus.FINISHED_BY_INTERCEPTION -> {
                auctionInfo.finalPriceCents ?: auctionInfo.currentPriceCents
            }
            null -> null
        }
    }


    // Builds the localized delivery deadline text, or returns null when deadlineHours is absent.
    fun formatDeadline(context: Context): String? {
        val designDelay = this.deadlineHours ?: return null
        // Hours become milliseconds before formatting; e.g. 48 hours gives 48 × 3,600,000 =
        // 172,800,000 ms, rendered without seconds and with zero minutes hidden.
        val timeInDDHH = TimeFormatter.formatDuration(designDelay * 3_600_000L, showSeconds = false, hideZeroMinutes = true)
        // The duration text fills the placeholder of the product_delivery_deadline_format string
        // resource, so the wording follows the resources of the current configuration.
        return context.getString(R.string.product_delivery_deadline_format, timeInDDHH)
    }

    // The suppressed lint check concerns creating SimpleDateFormat without an explicit Locale; the
    // formatter also uses the JVM default time zone.
    @SuppressLint("SimpleDateFormat")
    fun formatScheduledSaleTime(): String? {
        // Returns null when the sale time is absent; past this line the smart cast lets the
        // property be used as a non-null Long.
        this.scheduledSaleTimeSecs ?: return null
        // The server value is in seconds while Date expects milliseconds, hence the ×1000; e.g.
        // 1,700,000,000 s becomes 1,700,000,000,000 ms. A new formatter is created on each call.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(Date(this.scheduledSaleTimeSecs * 1000))
    }

    // No file descriptors are carried, so the contents mask is 0.
    override fun describeContents(): Int {
        return 0
    }

    // Writes every field in the fixed order that createFromParcel reads; inserting, removing or
    // reordering any write without the matching read shifts all later values, producing wrong
    // fields or an exception while reading.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // These two strings must be non-null, because the reader asserts them with !!.
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeLong(this.price)
        // Nullable primitives use a presence flag: 0 alone for null, or 1 followed by the value,
        // since a plain int or long slot cannot express null.
        if (this.originalPriceCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(originalPriceCents)
        }
        dest.writeInt(this.stock)
        dest.writeString(this.categoryDesc)
        // writeParcelable records the class name before the data, so the reader can restore it
        // through a class loader and gets null back when productType was null.
        dest.writeParcelable(this.productType, flags)
        dest.writeString(this.productAttributeTag)
        // The seller is written inline without a class header, so the reader must call
        // ProductAuthor.CREATOR directly rather than readParcelable.
        this.sellerInfo.writeToParcel(dest, flags)
        dest.writeParcelable(this.coverImage, flags)

        // Enums are stored by constant name and restored with valueOf, so the name written here
        // must exist in the enum when read back.
        if (mediaTagType != null) {
            dest.writeInt(1)
            dest.writeString(mediaTagType.name)
        } else {
            dest.writeInt(0)
        }
        // writeStringList encodes a null list itself, so no presence flag is written;
        // createStringArrayList mirrors it on the read side.
        dest.writeStringList(this.fileFormatDesc)
        dest.writeString(this.colorModeDesc)
        dest.writeString(this.dimensionDesc)
        // Same flag-then-name encoding as mediaTagType, read back with
        // ArtworkAuthorizationScope.valueOf.
        if (copyRightUse != null) {
            dest.writeInt(1)
            dest.writeString(copyRightUse.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.copyRightUseDesc)
        dest.writeString(this.description)
        // Lists of Parcelables use flag, then size, then each element through writeParcelable; the
        // reader loops exactly that many times and rejects null elements with !!.
        if (this.descriptionImages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.descriptionImages.size)
            this.descriptionImages.forEach { dest.writeParcelable(it, flags) }
        }
        if (this.publishStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(publishStatus)
        }
        if (this.isAutoDelivery == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Booleans are stored as ints, 1 for true and 0 for false, and read back as value !=
            // 0.
            dest.writeInt(if (this.isAutoDelivery) 1 else 0)
        }

        if (this.deadlineHours == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.deadlineHours)
        }

        if (this.soldCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.soldCount)
        }

        // Plain nullable strings need no flag because writeString encodes null itself.
        dest.writeString(this.reviewCountDesc)

        if (this.reviewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.reviewCount)
        }

        if (this.reviews == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.reviews.size)
            this.reviews.forEach { dest.writeParcelable(it, flags) }
        }

        dest.writeString(this.salesDescription)

        if (this.deliveryStages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.deliveryStages.size)
            this.deliveryStages.forEach { dest.writeParcelable(it, flags) }
        }

        // The three scheduled-sale numbers are written in the order remaining seconds, sale time,
        // remaining milliseconds; they are all Longs, so swapping two of them would not fail on
        // read but would mix their meanings.
        if (scheduledSaleRemainSecs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(scheduledSaleRemainSecs)
        }

        if (this.scheduledSaleTimeSecs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(scheduledSaleTimeSecs)
        }

        if (this.scheduledSaleRemainTimeMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(scheduledSaleRemainTimeMillis)
        }

        // The sale state follows the scheduled-sale numbers and uses the enum-by-name encoding.
        if (this.scheduledSaleStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(scheduledSaleStatus.name)
        }

        // Both channel lists use the same flag, size and element layout; an empty list writes flag
        // 1 and size 0, which reads back as an empty list rather than null.
        if (this.subChannels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.subChannels.size)
            this.subChannels.forEach { dest.writeParcelable(it, flags) }
        }

        if (this.auditingSubChannels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.auditingSubChannels.size)
            this.auditingSubChannels.forEach { dest.writeParcelable(it, flags) }
        }

        if (this.serviceFeeType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(this.serviceFeeType.name)
        }

        if (this.useTemplate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // compareTo(false) yields 1 for true and 0 for false, matching the encoding used for
            // isAutoDelivery.
            dest.writeInt(this.useTemplate.compareTo(false))
        }

        if (audioFiles == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.audioFiles.size)
            this.audioFiles.forEach { dest.writeParcelable(it, flags) }
        }

        if (payMethodTags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.payMethodTags.size)
            // Pay method tags are written inline through their own writeToParcel, matching
            // PayMethodLimitTag.CREATOR on the read side.
            this.payMethodTags.forEach { it.writeToParcel(dest, flags) }
        }

        dest.writeString(this.limitSaleDescription)

        if (this.preferenceTags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.preferenceTags.size)
            this.preferenceTags.forEach { dest.writeParcelable(it, flags) }
        }

        if (this.refusalTags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.refusalTags.size)
            this.refusalTags.forEach { dest.writeParcelable(it, flags) }
        }

        if (this.canCollect == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.canCollect.compareTo(false))
        }

        if (this.artworkAuthorizationScopeDetail == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Nested objects written inline after a 1 flag carry no class header, so the reader
            // restores them with their creator directly.
            this.artworkAuthorizationScopeDetail.writeToParcel(dest, flags)
        }

        if (this.calveRexFiles == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.calveRexFiles.size)
            // Artwork entries are written inline one by one and read back through
            // FinishedProductArtwork.CREATOR.
            this.calveRexFiles.forEach { it.writeToParcel(dest, flags) }
        }

        dest.writeString(this.schedulingCountDescForCurrentProduct)

        if (hasImageReviews == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.hasImageReviews.size)
            this.hasImageReviews.forEach { dest.writeParcelable(it, flags) }
        }

        // The image review count has its own flag, so null and 0 stay distinguishable after the
        // round trip.
        if (this.hasImageReviewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.hasImageReviewCount)
        }

        dest.writeString(this.imageReviewCountDesc)

        // Both premium service objects are written inline; the config is read with
        // PremiumServiceConfig.CREATOR and the service data with parcelableCreator.
        if (this.premiumServiceConfig == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.premiumServiceConfig.writeToParcel(dest, flags)
        }

        if (this.premiumService == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.premiumService.writeToParcel(dest, flags)
        }

        // The channel fee bearer is an enum stored by name behind a flag.
        if (this.ovsRefundFeeBearer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(this.ovsRefundFeeBearer.name)
        }

        if (this.goodsAuctionInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.goodsAuctionInfo.writeToParcel(dest, flags)
        }

        // currentAuctionInfo, which getAuctionPrice reads, survives the round trip only through
        // this inline write and the matching parcelableCreator read.
        if (this.currentAuctionInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.currentAuctionInfo.writeToParcel(dest, flags)
        }

        // Unlike most counts, subscriptionCount is a Long, so the flag is followed by writeLong
        // and the reader must use readLong.
        if (this.subscriptionCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.subscriptionCount)
        }

        if (this.productTagsDM == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.productTagsDM.size)
            // Product tags are written inline and read back with ProductTagDM.CREATOR.
            this.productTagsDM.forEach { dm -> dm.writeToParcel(dest, flags) }
        }

        dest.writeString(this.followLimitDM)

        // The flag guards the float score so that null and 0f remain different after reading.
        if (this.averageScoreDM == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(this.averageScoreDM)
        }

        // Translations go through writeParcelable, which records null itself, so no flag is
        // needed; these and the two strings after them are the last values and must stay last on
        // both sides.
        dest.writeParcelable(this.nameTranslationsDM, flags)
        dest.writeParcelable(this.descriptionTranslationsDM, flags)
        dest.writeString(this.collectedCountDM)
        dest.writeString(this.versionDM)
    }

    // The companion doubles as the Parcelable creator the platform looks up and as a sample
    // factory.
    companion object CREATOR : Parcelable.Creator<ProductForBuyer> {

        /**
         * Reads values in exactly the order writeToParcel wrote them, then passes them
         * positionally to the primary constructor.
         */
        override fun createFromParcel(parcel: Parcel): ProductForBuyer {
            // id and name were written as non-null, so !! throws NullPointerException only if the
            // stream is out of step.
            val productId = parcel.readString()!!
            val productName = parcel.readString()!!
            val price = parcel.readLong()
            // A 0 flag means null and no value follows; otherwise the next long is the value.
            val originalPriceCents = if (parcel.readInt() == 0) null else parcel.readLong()
            val stock = parcel.readInt()
            val categoryDesc = parcel.readString()
            // The class loader of this class is passed so the class named in the stream can be
            // resolved.
            val categoryType = parcel.readParcelable<ProductType>(ProductForBuyer::class.java.classLoader)
            val deliveryDelayDesc = parcel.readString()
            // Consumes the inline seller block written by sellerInfo.writeToParcel.
            val sellerInfo = ProductAuthor.CREATOR.createFromParcel(parcel)
            // The cover image is required, so a null read fails here.
            val coverImage = parcel.readParcelable<Media>(ProductForBuyer::class.java.classLoader)!!
            // 音频的额外信息
            val mediaTagType = if (parcel.readInt() == 0) null else AudioType.valueOf(parcel.readString()!!)
            // Returns null when the writer stored a null list, so no separate flag is read.
            val fileFormatDesc = parcel.createStringArrayList()
            val colorModeDesc = parcel.readString()
            val dimensionDesc = parcel.readString()
            val copyRightUse =
                if (parcel.readInt() == 0) null else ArtworkAuthorizationScope.valueOf(parcel.readString()!!)
            val copyRightUseDesc = parcel.readString()
            val description = parcel.readString()
            // The size read first serves as list capacity and loop count; e.g. a stored size of 3
            // reads exactly three Media parcelables.
            val descriptionImages = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Media>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }
            val publishStatus = if (parcel.readInt() == 0) null else parcel.readInt()
            // Any non-zero int after the flag becomes true.
            val autoDelivery = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val deadlineHours = if (parcel.readInt() == 0) null else parcel.readLong()
            val soldCount = if (parcel.readInt() == 0) null else parcel.readLong()
            val reviewCountDesc = parcel.readString()
            val reviewCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val reviews = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<OrderReview>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val salesDescription = parcel.readString()
            val deliveryStages = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<DeliveryStage>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val scheduledSaleRemainSecs = if (parcel.readInt() == 0) null else parcel.readLong()
            val scheduledSaleTimeSecs = if (parcel.readInt() == 0) null else parcel.readLong()
            val scheduledSaleRemainTimeMillis = if (parcel.readInt() == 0) null else parcel.readLong()
            // valueOf throws IllegalArgumentException if the stored name matches no SaleState
            // constant.
            val scheduledSaleStatus = if (parcel.readInt() == 0) null else SaleState.valueOf(parcel.readString()!!)

            // Both channel lists are read with the same loop; the auditing list must come second
            // to match the writer.
            val subChannels = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<ProductSubChannel>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val auditingSubChannels = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<ProductSubChannel>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val serviceFeeType = if (parcel.readInt() == 0) null else PayType.valueOf(parcel.readString()!!)
            // Decodes the compareTo(false) encoding: 1 becomes true, 0 becomes false.
            val isTemplate = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val audioFiles = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Media>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val payMethodTags = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<PayMethodLimitTag>(size).apply {
                    repeat(size) {
                        // Tags carry no class header in the stream, so each is read directly with
                        // the nested creator.
                        add(PayMethodLimitTag.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            val limitSaleDescription = parcel.readString()
            val preferenceTags = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Tag>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val refusalTags = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Tag>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            val canCollect = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // parcelableCreator returns the creator for the given Parcelable type, which reads the
            // inline data written by the detail's own writeToParcel.
            val artworkAuthorizationScopeDetail =
                if (parcel.readInt() == 0) null else parcelableCreator<ArtworkAuthorizationScopeDetail>().createFromParcel(parcel)

            val calveRexFiles = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<FinishedProductArtwork>(size).apply {
                    repeat(size) {
                        // Each artwork entry is read with its creator, mirroring the inline
                        // writes.
                        add(FinishedProductArtwork.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            val schedulingCountDescForCurrentProduct = parcel.readString()

            val hasImageReviews = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<OrderReview>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(ProductForBuyer::class.java.classLoader)!!)
                    }
                }
            }

            // Null stays null here, so hasImageReviewCountPositive sees the same value after
            // unparcelling.
            val hasImageReviewCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val imageReviewCountDesc = parcel.readString()
            val premiumServiceConfig =
                if (parcel.readInt() == 0) null else PremiumServiceConfig.CREATOR.createFromParcel(parcel)
            val premiumService = if (parcel.readInt() == 0) null else parcelableCreator<PremiumService>().createFromParcel(parcel)
            // Restores the fee bearer by enum name, with the same valueOf failure mode as the
            // other enums.
            val ovsRefundFeeBearer = if (parcel.readInt() == 0) null else OrderRole.valueOf(parcel.readString()!!)
            val goodsAuctionInfo = if (parcel.readInt() == 0) null else {
                ProductGoodsAuctionInfo.CREATOR.createFromParcel(parcel)
            }
            // Restored auction info keeps getAuctionPrice returning the same price after the round
            // trip.
            val currentAuctionInfo = if (parcel.readInt() == 0) null else {
                parcelableCreator<CurrentAuctionInfo>().createFromParcel(parcel)
            }

            val subscriptionCount = if (parcel.readInt() == 0) null else parcel.readLong()
            val productTagsDM = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<ProductTagDM>(size).apply {
                    repeat(size) {
                        add(ProductTagDM.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val followLimitDM = parcel.readString()
            // Reads the score only when the flag is non-zero, keeping null apart from 0f.
            val averageScore = if (parcel.readInt() == 0) null else parcel.readFloat()
            val nameTranslationsDM = parcel.readParcelable<Translations>(ProductForBuyer::class.java.classLoader)
            val descriptionTranslationsDM = parcel.readParcelable<Translations>(ProductForBuyer::class.java.classLoader)
            val collectedCountDM = parcel.readString()
            // versionDM is the last value in the stream; anything appended to the writer must be
            // read after it.
            val versionDM = parcel.readString()

            // Arguments are positional, so their order must follow the primary constructor's
            // parameter list; neighbours of the same type, such as the strings or Longs, would
            // compile in the wrong order and swap values.
            return ProductForBuyer(
                productId, productName, price, originalPriceCents, stock, categoryDesc, categoryType,
                deliveryDelayDesc, sellerInfo, coverImage, mediaTagType, fileFormatDesc, colorModeDesc,
                dimensionDesc,
                copyRightUse, copyRightUseDesc, description, descriptionImages, publishStatus, autoDelivery,
                deadlineHours, soldCount, reviewCountDesc, reviewCount, reviews, salesDescription,
                deliveryStages, scheduledSaleRemainSecs, scheduledSaleTimeSecs, scheduledSaleRemainTimeMillis,
                scheduledSaleStatus,
                subChannels, auditingSubChannels, serviceFeeType, isTemplate, audioFiles, payMethodTags,
                limitSaleDescription, preferenceTags, refusalTags, canCollect, artworkAuthorizationScopeDetail,
                calveRexFiles, schedulingCountDescForCurrentProduct, hasImageReviews,
                hasImageReviewCount, imageReviewCountDesc, premiumServiceConfig, premiumService, ovsRefundFeeBearer,
                goodsAuctionInfo, currentAuctionInfo, subscriptionCount, productTagsDM, followLimitDM,
                averageScore, nameTranslationsDM, descriptionTranslationsDM, collectedCountDM,
                versionDM
            )
        }

        /**
         * Allocates an array of nulls for the platform's typed-array unparcelling.
         */
        override fun newArray(size: Int): Array<ProductForBuyer?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a sample instance with filled defaults; only the listed parameters can be
         * overridden, and every other field is fixed in the constructor call below.
         */
        fun create(
            id: String = "",
            name: String = "name-LongLongLongLongLongLongLongLongLongLongLong",
            price: Long = 99,
            originalPriceCents: Long? = 9999,
            stock: Int = 0,
            categoryDesc: String? = null,
            sellerInfo: ProductAuthor = ProductAuthor.create(),
            coverImage: Media = Media(""),
            fileFormatDesc: List<String>? = null,
            colorModeDesc: String? = null,
            dimensionDesc: String? = null,
            copyRightUse: ArtworkAuthorizationScope? = null,
            copyRightUseDesc: String? = null,
            description: String = "description-LongLongLongLongLongLongLongLongLongLongLong",
            descriptionImages: List<Media>? = null,
            publishStatus: Int? = 0,
            isAutoDelivery: Boolean? = null,
            deadlineHours: Long? = null,
            soldCount: Long = 100,
            reviewCount: Int? = 100,
            reviews: List<OrderReview>? =
                listOf(OrderReview.create(""), OrderReview.create(""), OrderReview.create("")),
            salesDescription: String = "",
            stages: List<DeliveryStage>? = DeliveryStage.defaultStages,
            serviceFeeType: PayType? = PayType.BUYER_PAY,
            useTemplate: Boolean = false,

            ): ProductForBuyer {
            // The fixed values include the General product type, the NORMAL audio tag, canCollect
            // true, hasImageReviewCount 10, average score 5 and sample premium service data;
            // channel, audio and pay-tag lists are empty rather than null.
            return ProductForBuyer(
                id = id,
                name = name,
                price = price,
                originalPriceCents = originalPriceCents,
                stock = stock,
                categoryDesc = categoryDesc,
                productType = ProductType.General,
                productAttributeTag = null,
                sellerInfo = sellerInfo,
                coverImage = coverImage,
                mediaTagType = AudioType.NORMAL,
                fileFormatDesc = fileFormatDesc,
                colorModeDesc = colorModeDesc,
                dimensionDesc = dimensionDesc,
                copyRightUse = copyRightUse,
                copyRightUseDesc = copyRightUseDesc,
                description = description,
                descriptionImages = descriptionImages,
                publishStatus = publishStatus,
                isAutoDelivery = isAutoDelivery,
                deadlineHours = deadlineHours,
                soldCount = soldCount,
                reviewCountDesc = null,
                reviewCount = reviewCount,
                reviews = reviews,
                salesDescription = salesDescription,
                deliveryStages = stages,
                scheduledSaleRemainSecs = null,
                scheduledSaleTimeSecs = null,
                scheduledSaleRemainTimeMillis = null,
                scheduledSaleStatus = null,
                subChannels = emptyList(),
                auditingSubChannels = emptyList(),
                serviceFeeType = serviceFeeType,
                useTemplate = useTemplate,
                audioFiles = emptyList(),
                payMethodTags = emptyList(),
                limitSaleDescription = "",
                preferenceTags = null,
                refusalTags = null,
                canCollect = true,
                artworkAuthorizationScopeDetail = null,
                calveRexFiles = null,
                schedulingCountDescForCurrentProduct = null,
                hasImageReviews = null,
                hasImageReviewCount = 10,
                imageReviewCountDesc = "",
                premiumServiceConfig = PremiumServiceConfig.createSample(),
                premiumService = PremiumService.createSample(),
                ovsRefundFeeBearer = null,
                goodsAuctionInfo = null,
                currentAuctionInfo = null,
                subscriptionCount = null,
                productTagsDM = null,
                followLimitDM = null,
                averageScoreDM = 5f,
                nameTranslationsDM = null,
                descriptionTranslationsDM = null,
                collectedCountDM = null,
                versionDM = null
            )
        }
    }

    // Describes one pay-method restriction tag: a required icon string, optional width and height
    // ints and an optional raw pay method id, parcelled in that order.
    @JsonClass(generateAdapter = true)
    data class PayMethodLimitTag(
        @Json(name = "icon")
        var icon: String,

        @Json(name = "image_width")
        val imageWidthDp: Int?,

        @Json(name = "image_height")
        val imageHeightDp: Int?,

        @Json(name = "pay_method")
        val payMethodValue: Int?,
    ) : Parcelable {

        /**
         * Resolves the raw id through PayChannel.findByIntId on each access, and gives null
         * without a lookup when payMethodValue is null.
         */
        val payMethodType: PayChannel?
            get() = payMethodValue?.let { PayChannel.findByIntId(it) }

        companion object CREATOR : Parcelable.Creator<PayMethodLimitTag> {
            /**
             * Mirrors writeToParcel: the required icon string first, then three flagged nullable
             * ints for width, height and pay method.
             */
            override fun createFromParcel(parcel: Parcel): PayMethodLimitTag {
                val icon = parcel.readString()!!
                val imageWidthDp = if (parcel.readInt() == 0) null else parcel.readInt()
                val imageHeightDp = if (parcel.readInt() == 0) null else parcel.readInt()
                val payMethodValue = if (parcel.readInt() == 0) null else parcel.readInt()
                // Positional arguments follow the constructor order icon, width, height, pay
                // method; the three Int? values would swap silently if reordered.
                return PayMethodLimitTag(icon, imageWidthDp, imageHeightDp, payMethodValue)
            }

            /**
             * Allocates a null-filled array for typed-array unparcelling.
             */
            override fun newArray(size: Int): Array<PayMethodLimitTag?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * No file descriptors are carried, so the contents mask is 0.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The icon is written first and must be non-null because the reader asserts it with !!;
         * each nullable int is preceded by a 1/0 flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.icon)
            if (this.imageWidthDp == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.imageWidthDp)
            }

            if (this.imageHeightDp == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.imageHeightDp)
            }

            // The pay method id is written last and must stay last to match createFromParcel.
            if (this.payMethodValue == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.payMethodValue)
            }
        }
    }
}
