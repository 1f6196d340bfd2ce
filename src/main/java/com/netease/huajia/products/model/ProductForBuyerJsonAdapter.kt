/*
 * Converts ProductForBuyer to and from JSON with Moshi, mapping each snake_case key to one
 * constructor parameter of ProductForBuyer. fromJson reads the keys in any order into local
 * variables, using the index that selectName returns for the options list. It records in two bit
 * masks which parameters that have defaults were actually seen. When every tracked key was seen it
 * calls the constructor directly. Otherwise it calls Kotlin's synthetic default-argument
 * constructor through reflection, caching it in constructorCache, so the absent fields take their
 * declared defaults. toJson writes the same keys in the same order, and sub-adapters are shared
 * between fields of the same Java type.
 */
package com.netease.huajia.products.model

import app.media2.AudioType
import app.order.file.PayType
import app.order.file.OrderRole
import app.product.model.ArtworkAuthorizationScope
import app.status3.SaleState
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

/**
 * Every sub-adapter is resolved from the given Moshi once, when this adapter is built. If Moshi
 * cannot build an adapter for a nested type, the failure shows up here rather than on the first
 * parse. The third argument to moshi.adapter only labels the property in that failure.
 */
class ProductForBuyerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductForBuyer>() {
    /**
     * A name's position in this list is the index that selectName returns, and fromJson's when
     * branches switch on it (0 for "id" through 59 for "version"). Inserting or reordering a name
     * shifts every later branch, so this list, the branches in fromJson and the keys written by
     * toJson must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
        "original_price", "stock", "category_desc", "category", "delivery_delay_desc", "user",
        "cover_image", "media_tag_type", "file_format_desc", "color_mode_desc",
        "dimension_desc", "artwork_authority_scope", "artwork_authority_scope_desc",
        "description", "description_images", "publish_status", "auto_delivery",
        "delivery_delay", "sold_count", "evaluation_count_desc", "evaluation_count",
        "evaluations", "sales_desc", "plans", "scheduled_sale_secs", "scheduled_sale_time",
        "scheduled_sale_msecs", "sale_status", "sub_channels", "review_sub_channels",
        "service_fee_option", "is_template", "sample_audio_files", "payee_methods_tag",
        "limit_desc", "prefer_labels", "refuse_labels", "can_follow",
        "artwork_authority_scope_detail", "artwork_files", "goods_scheduling_count_desc",
        "has_image_evaluations", "has_image_evaluation_count",
        "has_image_evaluation_count_desc", "goods_added_service_setting",
        "goods_added_service_data", "channel_fee_option", "goods_auction_info",
        "auction", "subscription_count", "primary_labels", "follow_limit", "average_score", "name_translations",
        "description_translations", "follow_count_str", "version")

    /**
     * Shared by "id" and "name", the two non-null String properties. A JSON null for either is
     * rejected in fromJson rather than by this adapter.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Built for the Kotlin Long class, which is the primitive long, so it backs only the non-null
     * "price".
     */
    private val priceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "price")

    /**
     * Built for the boxed Long so it can carry null. It is reused for every nullable Long key:
     * original_price, delivery_delay, sold_count, scheduled_sale_secs, scheduled_sale_time,
     * scheduled_sale_msecs and subscription_count.
     */
    private val originalPriceAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "originalPriceCents")

    /**
     * Non-null Int adapter used only for "stock".
     */
    private val stockAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "stock")

    /**
     * Nullable String adapter reused for every optional text key, from category_desc through
     * version.
     */
    private val categoryDescAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "categoryDesc")

    private val categoryAdapter: JsonAdapter<ProductType> =
        moshi.adapter(ProductType::class.java, emptySet(), "productType")

    private val sellerInfoAdapter: JsonAdapter<ProductAuthor> =
        moshi.adapter(ProductAuthor::class.java, emptySet(), "sellerInfo")

    private val coverImageAdapter: JsonAdapter<Media> =
        moshi.adapter(Media::class.java, emptySet(), "coverImage")

    private val mediaTagTypeAdapter: JsonAdapter<AudioType> =
        moshi.adapter(AudioType::class.java, emptySet(), "mediaTagType")

    /**
     * Built for List<String> through Types.newParameterizedType, because a plain List class would
     * lose the element type Moshi needs to decode each item.
     */
    private val fileFormatDescAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "fileFormatDesc")

    private val copyRightUseAdapter: JsonAdapter<ArtworkAuthorizationScope> =
        moshi.adapter(ArtworkAuthorizationScope::class.java, emptySet(), "copyRightUse")

    /**
     * Reused for both "description_images" and "sample_audio_files", since both decode to a list
     * of Media.
     */
    private val descriptionImagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Media::class.java),
        emptySet(), "descriptionImages")

    /**
     * Nullable Int adapter reused for publish_status, evaluation_count and
     * has_image_evaluation_count.
     */
    private val publishStatusAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "publishStatus")

    /**
     * Nullable Boolean adapter reused for auto_delivery, is_template and can_follow.
     */
    private val isAutoDeliveryAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutoDelivery")

    /**
     * Reused for "evaluations" and "has_image_evaluations", since both decode to a list of
     * OrderReview.
     */
    private val reviewsAdapter: JsonAdapter<List<OrderReview>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderReview::class.java),
            emptySet(), "reviews")

    private val deliveryStagesAdapter: JsonAdapter<List<DeliveryStage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryStage::class.java),
            emptySet(), "deliveryStages")

    private val scheduledSaleStatusAdapter: JsonAdapter<SaleState> =
        moshi.adapter(SaleState::class.java, emptySet(), "scheduledSaleStatus")

    /**
     * Reused for "sub_channels" and "review_sub_channels".
     */
    private val subChannelsAdapter: JsonAdapter<List<ProductSubChannel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductSubChannel::class.java), emptySet(), "subChannels")

    private val serviceFeeTypeAdapter: JsonAdapter<PayType> =
        moshi.adapter(PayType::class.java, emptySet(), "serviceFeeType")

    private val payMethodTagsAdapter: JsonAdapter<List<ProductForBuyer.PayMethodLimitTag>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductForBuyer.PayMethodLimitTag::class.java),
            emptySet(), "payMethodTags")

    /**
     * Reused for "prefer_labels" and "refuse_labels".
     */
    private val preferenceTagsAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
            emptySet(), "preferenceTags")

    private val artworkAuthorizationScopeDetailAdapter: JsonAdapter<ArtworkAuthorizationScopeDetail> =
        moshi.adapter(ArtworkAuthorizationScopeDetail::class.java, emptySet(),
            "artworkAuthorizationScopeDetail")

    private val calveRexFilesAdapter: JsonAdapter<List<FinishedProductArtwork>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FinishedProductArtwork::class.java),
            emptySet(), "calveRexFiles")

    private val premiumServiceConfigAdapter: JsonAdapter<PremiumServiceConfig> =
        moshi.adapter(PremiumServiceConfig::class.java, emptySet(), "premiumServiceConfig")

    private val premiumServiceAdapter: JsonAdapter<PremiumService> =
        moshi.adapter(PremiumService::class.java, emptySet(), "premiumService")

    private val ovsRefundFeeBearerAdapter: JsonAdapter<OrderRole> =
        moshi.adapter(
            OrderRole::class.java,
            emptySet(), "ovsRefundFeeBearer")

    private val goodsAuctionInfoAdapter: JsonAdapter<ProductGoodsAuctionInfo?> =
        moshi.adapter(ProductGoodsAuctionInfo::class.java, emptySet(), "goodsAuctionInfo")

    private val currentAuctionInfoAdapter: JsonAdapter<CurrentAuctionInfo?> =
        moshi.adapter(CurrentAuctionInfo::class.java, emptySet(), "currentAuctionInfo")

    private val productTagsAdapter: JsonAdapter<List<ProductTagDM>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductTagDM::class.java),
            emptySet(),
            "productTagsDM")

    private val averageScoreAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "averageScoreDM")

    /**
     * Reused for "name_translations" and "description_translations".
     */
    private val translationsAdapter: JsonAdapter<Translations?> =
        moshi.adapter(Translations::class.java, emptySet(), "nameTranslationsDM")

    /**
     * Holds the reflective default-argument constructor after its first lookup, so later parses
     * that miss a field skip the lookup. It is volatile so other threads see the stored value. Two
     * threads racing on the first lookup would each find the same constructor, and the later write
     * simply replaces the earlier one.
     */
    @Volatile
    private var constructorCache: Constructor<ProductForBuyer>? = null

    /**
     * Reads one JSON object into ProductForBuyer. Each local starts as null, meaning "not seen".
     * Keys absent from options are skipped. A JSON null on a required key throws at once, while a
     * required key that never appears throws only after the whole object is read. When the same
     * key appears twice, the later value wins.
     */
    override fun fromJson(reader: JsonReader): ProductForBuyer {
        var id: String? = null
        var name: String? = null
        var price: Long? = null
        var originalPriceCents: Long? = null
        // stock starts at 0, not null. The direct call unwraps it with !!, and the reflective call
        // passes it to a primitive int parameter, where null could not be converted. When "stock"
        // is absent, bit 4 stays set and the constructor uses its own default, ignoring this 0.
        var stock: Int? = 0
        var categoryDesc: String? = null
        var productType: ProductType? = null
        var deliveryDelayDesc: String? = null
        var sellerInfo: ProductAuthor? = null
        var coverImage: Media? = null
        var mediaTagType: AudioType? = null
        var fileFormatDesc: List<String>? = null
        var colorModeDesc: String? = null
        var dimensionDesc: String? = null
        var copyRightUse: ArtworkAuthorizationScope? = null
        var copyRightUseDesc: String? = null
        var description: String? = null
        var descriptionImages: List<Media>? = null
        var publishStatus: Int? = null
        var isAutoDelivery: Boolean? = null
        var deliveryDelay: Long? = null
        var soldCount: Long? = null
        var reviewCountDesc: String? = null
        var reviewCount: Int? = null
        var reviews: List<OrderReview>? = null
        var salesDescription: String? = null
        var deliveryStages: List<DeliveryStage>? = null
        var scheduledSaleRemainSecs: Long? = null
        var scheduledSaleTimeSecs: Long? = null
        var scheduledSaleRemainTimeMillis: Long? = null
        var scheduledSaleStatus: SaleState? = null
        var subChannels: List<ProductSubChannel>? = null
        var auditingSubChannels: List<ProductSubChannel>? = null
        var serviceFeeType: PayType? = null
        var isTemplate: Boolean? = null
        var sampleAudioFiles: List<Media>? = null
        var payMethodsTag: List<ProductForBuyer.PayMethodLimitTag>? = null
        var limitSaleDesc: String? = null
        var preferLabels: List<Tag>? = null
        var refuseLabels: List<Tag>? = null
        var canFollow: Boolean? = null
        var artworkAuthorizationScopeDetail: ArtworkAuthorizationScopeDetail? = null
        var calveRexFiles: List<FinishedProductArtwork>? = null
        var schedulingCountDescForCurrentProduct: String? = null
        var hasImageReviews: List<OrderReview>? = null
        var hasImageReviewCount: Int? = null
        var hasImageReviewCountDesc: String? = null
        var premiumServiceConfig: PremiumServiceConfig? = null
        var premiumService: PremiumService? = null
        var ovsRefundFeeBearer: OrderRole? = null
        var goodsAuctionInfo: ProductGoodsAuctionInfo? = null
        var currentAuctionInfo: CurrentAuctionInfo? = null
        var subscriptionCount: Long? = null
        var productTags: List<ProductTagDM>? = null
        var followLimit: String? = null
        var averageScore: Float? = null
        var nameTranslations: Translations? = null
        var descriptionTranslations: Translations? = null
        var followCountStr: String? = null
        var versionDM: String? = null
        
        // Bit i of mask0 stands for constructor parameter i, and bit i of mask1 for parameter 32 +
        // i. A set bit tells the synthetic constructor to use that parameter's default. Starting
        // with all bits set means every parameter is defaulted until its key is read, and each
        // branch below clears only its own bit.
        var mask0 = 0xffffffff.toInt()
        var mask1 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the reader lands on the next key.
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here throws unexpectedNull with both the property name and the
                    // JSON key. This differs from a missing "id", which surfaces later as
                    // missingProperty.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    price = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                }

                3 -> {
                    // A JSON null is accepted and still clears bit 3. An explicit
                    // "original_price": null therefore passes null to the constructor instead of
                    // letting the default apply.
                    originalPriceCents = originalPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    // stock is both non-null and defaultable. A JSON null throws, while an absent
                    // key leaves bit 4 set so the default applies.
                    stock = stockAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stock", "stock", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    categoryDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    // Key "category" is read into productType.
                    productType = categoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    // Key "delivery_delay_desc" is stored here and later passed to the constructor
                    // as productAttributeTag.
                    deliveryDelayDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    // Key "user" fills sellerInfo. The error names both, so a failure can be
                    // traced to the JSON key.
                    sellerInfo = sellerInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sellerInfo", "user", reader)
                }

                9 -> {
                    coverImage = coverImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }

                10 -> {
                    // mediaTagType clears no mask bit, so this parameter always reaches the
                    // constructor as read, or null if the key is absent.
                    mediaTagType = mediaTagTypeAdapter.fromJson(reader)
                }

                11 -> {
                    fileFormatDesc = fileFormatDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }

                12 -> {
                    colorModeDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }

                13 -> {
                    dimensionDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }

                14 -> {
                    copyRightUse = copyRightUseAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }

                15 -> {
                    copyRightUseDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }

                16 -> {
                    description = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }

                17 -> {
                    descriptionImages = descriptionImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }

                18 -> {
                    publishStatus = publishStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }

                19 -> {
                    isAutoDelivery = isAutoDeliveryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }

                20 -> {
                    // Key "delivery_delay" is read with the nullable Long adapter and passed as
                    // deadlineHours.
                    deliveryDelay = originalPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }

                21 -> {
                    soldCount = originalPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }

                22 -> {
                    reviewCountDesc = categoryDescAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000.inv()
                }

                23 -> {
                    reviewCount = publishStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00800000.inv()
                }

                24 -> {
                    reviews = reviewsAdapter.fromJson(reader)
                    // Key "evaluations" clears bit 24, the last bit that mask0 tracks.
                    mask0 = mask0 and 0x01000000.inv()
                }

                25 -> {
                    // The branches from index 25 to 43 clear no bit, so these values are passed
                    // exactly as read, or null when absent. Their mask0 bits 25 to 31 stay set in
                    // every case.
                    salesDescription = categoryDescAdapter.fromJson(reader)
                }

                26 -> {
                    deliveryStages = deliveryStagesAdapter.fromJson(reader)
                }

                27 -> {
                    scheduledSaleRemainSecs = originalPriceAdapter.fromJson(reader)
                }

                28 -> {
                    scheduledSaleTimeSecs = originalPriceAdapter.fromJson(reader)
                }

                29 -> {
                    scheduledSaleRemainTimeMillis = originalPriceAdapter.fromJson(reader)
                }

                30 -> {
                    scheduledSaleStatus = scheduledSaleStatusAdapter.fromJson(reader)
                }

                31 -> {
                    subChannels = subChannelsAdapter.fromJson(reader)
                }

                32 -> {
                    auditingSubChannels = subChannelsAdapter.fromJson(reader)
                }

                33 -> {
                    serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                }

                34 -> {
                    // Key "is_template" is passed as useTemplate.
                    isTemplate = isAutoDeliveryAdapter.fromJson(reader)
                }

                35 -> {
                    sampleAudioFiles = descriptionImagesAdapter.fromJson(reader)
                }

                36 -> {
                    payMethodsTag = payMethodTagsAdapter.fromJson(reader)
                }

                37 -> {
                    limitSaleDesc = categoryDescAdapter.fromJson(reader)
                }

                38 -> {
                    preferLabels = preferenceTagsAdapter.fromJson(reader)
                }

                39 -> {
                    refuseLabels = preferenceTagsAdapter.fromJson(reader)
                }

                40 -> {
                    // Key "can_follow" is passed as canCollect.
                    canFollow = isAutoDeliveryAdapter.fromJson(reader)
                }

                41 -> {
                    artworkAuthorizationScopeDetail = artworkAuthorizationScopeDetailAdapter
                        .fromJson(reader)
                }

                42 -> {
                    calveRexFiles = calveRexFilesAdapter.fromJson(reader)
                }

                43 -> {
                    schedulingCountDescForCurrentProduct = categoryDescAdapter.fromJson(reader)
                }

                44 -> {
                    // Key "has_image_evaluations" goes to hasImageReviews, which is constructor
                    // parameter 44.
                    hasImageReviews = reviewsAdapter.fromJson(reader)
                    // 0xFFFFEFFF is every bit except 0x1000, so this clears bit 12 of mask1, which
                    // stands for parameter 44 (32 + 12). It is the only mask1 bit this method
                    // changes.
                    mask1 = mask1 and 0xFFFFEFFF.toInt()
                }

                45 -> {
                    hasImageReviewCount = publishStatusAdapter.fromJson(reader)
                }

                46 -> {
                    hasImageReviewCountDesc = categoryDescAdapter.fromJson(reader)
                }

                47 -> {
                    premiumServiceConfig = premiumServiceConfigAdapter.fromJson(reader)
                }

                48 -> {
                    premiumService = premiumServiceAdapter.fromJson(reader)
                }

                49 -> {
                    ovsRefundFeeBearer = ovsRefundFeeBearerAdapter.fromJson(reader)
                }

                50 -> {
                    goodsAuctionInfo = goodsAuctionInfoAdapter.fromJson(reader)
                }

                51 -> {
                    currentAuctionInfo = currentAuctionInfoAdapter.fromJson(reader)
                }

                52 -> {
                    subscriptionCount = originalPriceAdapter.fromJson(reader)
                }

                53 -> {
                    productTags = productTagsAdapter.fromJson(reader)
                }

                54 -> {
                    followLimit = categoryDescAdapter.fromJson(reader)
                }

                55 -> {
                    averageScore = averageScoreAdapter.fromJson(reader)
                }

                56 -> {
                    nameTranslations = translationsAdapter.fromJson(reader)
                }

                57 -> {
                    descriptionTranslations = translationsAdapter.fromJson(reader)
                }

                58 -> {
                    followCountStr = categoryDescAdapter.fromJson(reader)
                }

                59 -> {
                    versionDM = categoryDescAdapter.fromJson(reader)
                }
            }
        }
        // endObject fails if the reader is not at the closing brace, so a truncated object throws
        // before any construction.
        reader.endObject()
        
        // 0xfe000707 keeps only bits 0 to 2, 8 to 10 and 25 to 31 set, so equality requires every
        // key from index 3 to 7 and 11 to 24 to have been read. Also, has_image_evaluations must
        // have cleared mask1 bit 12. For example, a payload without "stock" leaves bit 4 set,
        // giving 0xfe000717, so the reflective path runs instead.
        if (mask0 == 0xfe000707.toInt() && mask1 == 0xffffefff.toInt()) {
            // With every tracked key present no default is needed, so the primary constructor is
            // called directly and reflection is avoided. The required keys are still checked here
            // because the mask does not track them.
            return ProductForBuyer(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                price = price ?: throw Util.missingProperty("price", "price", reader),
                originalPriceCents = originalPriceCents,
                stock = stock!!,
                categoryDesc = categoryDesc,
                productType = productType,
                productAttributeTag = deliveryDelayDesc,
                sellerInfo = sellerInfo ?: throw Util.missingProperty("sellerInfo", "user", reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                mediaTagType = mediaTagType,
                fileFormatDesc = fileFormatDesc,
                colorModeDesc = colorModeDesc,
                dimensionDesc = dimensionDesc,
                copyRightUse = copyRightUse,
                copyRightUseDesc = copyRightUseDesc,
                description = description,
                descriptionImages = descriptionImages,
                publishStatus = publishStatus,
                isAutoDelivery = isAutoDelivery,
                deadlineHours = deliveryDelay,
                soldCount = soldCount,
                reviewCountDesc = reviewCountDesc,
                reviewCount = reviewCount,
                reviews = reviews,
                salesDescription = salesDescription,
                deliveryStages = deliveryStages,
                scheduledSaleRemainSecs = scheduledSaleRemainSecs,
                scheduledSaleTimeSecs = scheduledSaleTimeSecs,
                scheduledSaleRemainTimeMillis = scheduledSaleRemainTimeMillis,
                scheduledSaleStatus = scheduledSaleStatus,
                subChannels = subChannels,
                auditingSubChannels = auditingSubChannels,
                serviceFeeType = serviceFeeType,
                useTemplate = isTemplate,
                audioFiles = sampleAudioFiles,
                payMethodTags = payMethodsTag,
                limitSaleDescription = limitSaleDesc,
                preferenceTags = preferLabels,
                refusalTags = refuseLabels,
                canCollect = canFollow,
                artworkAuthorizationScopeDetail = artworkAuthorizationScopeDetail,
                calveRexFiles = calveRexFiles,
                schedulingCountDescForCurrentProduct = schedulingCountDescForCurrentProduct,
                hasImageReviews = hasImageReviews,
                hasImageReviewCount = hasImageReviewCount,
                imageReviewCountDesc = hasImageReviewCountDesc,
                premiumServiceConfig = premiumServiceConfig,
                premiumService = premiumService,
                ovsRefundFeeBearer = ovsRefundFeeBearer,
                goodsAuctionInfo = goodsAuctionInfo,
                currentAuctionInfo = currentAuctionInfo,
                subscriptionCount = subscriptionCount,
                productTagsDM = productTags,
                followLimitDM = followLimit,
                averageScoreDM = averageScore,
                nameTranslationsDM = nameTranslations,
                descriptionTranslationsDM = descriptionTranslations,
                collectedCountDM = followCountStr,
                versionDM = versionDM
            )
        }
        
        // The type list must mirror ProductForBuyer's primary constructor parameter by parameter:
        // 60 parameters, then one int mask per 32 parameters (two here), then the
        // default-constructor marker. Long::class.java and Int::class.javaPrimitiveType denote
        // primitives, while javaObjectType denotes the boxed nullable ones. Any mismatch makes
        // getDeclaredConstructor throw on the first parse that reaches this point.
        val localConstructor = constructorCache ?: run {
            ProductForBuyer::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Long::class.java, Long::class.javaObjectType,
                Int::class.javaPrimitiveType, String::class.java, ProductType::class.java, String::class.java,
                ProductAuthor::class.java, Media::class.java, AudioType::class.java, List::class.java,
                String::class.java, String::class.java, ArtworkAuthorizationScope::class.java,
                String::class.java, String::class.java, List::class.java, Int::class.javaObjectType,
                Boolean::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, Int::class.javaObjectType, List::class.java, String::class.java,
                List::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, SaleState::class.java, List::class.java, List::class.java,
                PayType::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java,
                String::class.java, List::class.java, List::class.java, Boolean::class.javaObjectType,
                ArtworkAuthorizationScopeDetail::class.java, List::class.java, String::class.java,
                List::class.java, Int::class.javaObjectType, String::class.java,
                PremiumServiceConfig::class.java, PremiumService::class.java, OrderRole::class.java,
                ProductGoodsAuctionInfo::class.java, CurrentAuctionInfo::class.java,
                Long::class.javaObjectType, List::class.java, String::class.java,
                Float::class.javaObjectType, Translations::class.java, Translations::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
        }
        
        // Arguments go in constructor order, followed by mask0, mask1 and null for the marker.
        // Each set bit makes the constructor substitute its default for the value passed. Required
        // keys are still checked while these arguments are evaluated, before the constructor runs.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            price ?: throw Util.missingProperty("price", "price", reader),
            originalPriceCents, stock, categoryDesc, productType, deliveryDelayDesc,
            sellerInfo ?: throw Util.missingProperty("sellerInfo", "user", reader),
            coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            mediaTagType, fileFormatDesc, colorModeDesc, dimensionDesc, copyRightUse, copyRightUseDesc,
            description, descriptionImages, publishStatus, isAutoDelivery, deliveryDelay, soldCount,
            reviewCountDesc, reviewCount, reviews, salesDescription, deliveryStages,
            scheduledSaleRemainSecs, scheduledSaleTimeSecs, scheduledSaleRemainTimeMillis,
            scheduledSaleStatus, subChannels, auditingSubChannels, serviceFeeType, isTemplate,
            sampleAudioFiles, payMethodsTag, limitSaleDesc, preferLabels, refuseLabels, canFollow,
            artworkAuthorizationScopeDetail, calveRexFiles, schedulingCountDescForCurrentProduct,
            hasImageReviews, hasImageReviewCount, hasImageReviewCountDesc, premiumServiceConfig,
            premiumService, ovsRefundFeeBearer, goodsAuctionInfo, currentAuctionInfo, subscriptionCount,
            productTags, followLimit, averageScore, nameTranslations, descriptionTranslations,
            followCountStr, versionDM, mask0, mask1, null
        )
    }

    /**
     * Writes all 60 keys in options order, each through the same sub-adapter fromJson uses for
     * that key. Output from this method therefore reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: ProductForBuyer?) {
        if (value_ == null) {
            // This adapter does not write a top-level null. Callers that need that must wrap it
            // with nullSafe(), as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Key names repeat the strings in options exactly. Renaming one side only would make a
        // written object lose that field when read back.
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.name("original_price")
        originalPriceAdapter.toJson(writer, value_.originalPriceCents)
        writer.name("stock")
        stockAdapter.toJson(writer, value_.stock)
        writer.name("category_desc")
        categoryDescAdapter.toJson(writer, value_.categoryDesc)
        writer.name("category")
        categoryAdapter.toJson(writer, value_.productType)
        writer.name("delivery_delay_desc")
        // productAttributeTag is written under "delivery_delay_desc", the key fromJson reads it
        // from.
        categoryDescAdapter.toJson(writer, value_.productAttributeTag)
        writer.name("user")
        sellerInfoAdapter.toJson(writer, value_.sellerInfo)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("media_tag_type")
        mediaTagTypeAdapter.toJson(writer, value_.mediaTagType)
        writer.name("file_format_desc")
        fileFormatDescAdapter.toJson(writer, value_.fileFormatDesc)
        writer.name("color_mode_desc")
        categoryDescAdapter.toJson(writer, value_.colorModeDesc)
        writer.name("dimension_desc")
        categoryDescAdapter.toJson(writer, value_.dimensionDesc)
        writer.name("artwork_authority_scope")
        copyRightUseAdapter.toJson(writer, value_.copyRightUse)
        writer.name("artwork_authority_scope_desc")
        categoryDescAdapter.toJson(writer, value_.copyRightUseDesc)
        writer.name("description")
        categoryDescAdapter.toJson(writer, value_.description)
        writer.name("description_images")
        descriptionImagesAdapter.toJson(writer, value_.descriptionImages)
        writer.name("publish_status")
        publishStatusAdapter.toJson(writer, value_.publishStatus)
        writer.name("auto_delivery")
        isAutoDeliveryAdapter.toJson(writer, value_.isAutoDelivery)
        writer.name("delivery_delay")
        // deadlineHours is written under "delivery_delay", the same key it is read from.
        originalPriceAdapter.toJson(writer, value_.deadlineHours)
        writer.name("sold_count")
        originalPriceAdapter.toJson(writer, value_.soldCount)
        writer.name("evaluation_count_desc")
        categoryDescAdapter.toJson(writer, value_.reviewCountDesc)
        writer.name("evaluation_count")
        publishStatusAdapter.toJson(writer, value_.reviewCount)
        writer.name("evaluations")
        reviewsAdapter.toJson(writer, value_.reviews)
        writer.name("sales_desc")
        categoryDescAdapter.toJson(writer, value_.salesDescription)
        writer.name("plans")
        deliveryStagesAdapter.toJson(writer, value_.deliveryStages)
        writer.name("scheduled_sale_secs")
        originalPriceAdapter.toJson(writer, value_.scheduledSaleRemainSecs)
        writer.name("scheduled_sale_time")
        originalPriceAdapter.toJson(writer, value_.scheduledSaleTimeSecs)
        writer.name("scheduled_sale_msecs")
        originalPriceAdapter.toJson(writer, value_.scheduledSaleRemainTimeMillis)
        writer.name("sale_status")
        scheduledSaleStatusAdapter.toJson(writer, value_.scheduledSaleStatus)
        writer.name("sub_channels")
        subChannelsAdapter.toJson(writer, value_.subChannels)
        writer.name("review_sub_channels")
        subChannelsAdapter.toJson(writer, value_.auditingSubChannels)
        writer.name("service_fee_option")
        serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.name("is_template")
        // useTemplate goes out under "is_template", and audioFiles under "sample_audio_files" just
        // below.
        isAutoDeliveryAdapter.toJson(writer, value_.useTemplate)
        writer.name("sample_audio_files")
        descriptionImagesAdapter.toJson(writer, value_.audioFiles)
        writer.name("payee_methods_tag")
        payMethodTagsAdapter.toJson(writer, value_.payMethodTags)
        writer.name("limit_desc")
        categoryDescAdapter.toJson(writer, value_.limitSaleDescription)
        writer.name("prefer_labels")
        preferenceTagsAdapter.toJson(writer, value_.preferenceTags)
        writer.name("refuse_labels")
        preferenceTagsAdapter.toJson(writer, value_.refusalTags)
        writer.name("can_follow")
        // canCollect is written under "can_follow".
        isAutoDeliveryAdapter.toJson(writer, value_.canCollect)
        writer.name("artwork_authority_scope_detail")
        artworkAuthorizationScopeDetailAdapter.toJson(
            writer,
            value_.artworkAuthorizationScopeDetail
        )
        writer.name("artwork_files")
        calveRexFilesAdapter.toJson(writer, value_.calveRexFiles)
        writer.name("goods_scheduling_count_desc")
        categoryDescAdapter.toJson(
            writer,
            value_.schedulingCountDescForCurrentProduct
        )
        writer.name("has_image_evaluations")
        reviewsAdapter.toJson(writer, value_.hasImageReviews)
        writer.name("has_image_evaluation_count")
        publishStatusAdapter.toJson(writer, value_.hasImageReviewCount)
        writer.name("has_image_evaluation_count_desc")
        categoryDescAdapter.toJson(writer, value_.imageReviewCountDesc)
        writer.name("goods_added_service_setting")
        premiumServiceConfigAdapter.toJson(writer, value_.premiumServiceConfig)
        writer.name("goods_added_service_data")
        premiumServiceAdapter.toJson(writer, value_.premiumService)
        writer.name("channel_fee_option")
        ovsRefundFeeBearerAdapter.toJson(writer, value_.ovsRefundFeeBearer)
        writer.name("goods_auction_info")
        goodsAuctionInfoAdapter.toJson(writer, value_.goodsAuctionInfo)
        writer.name("auction")
        currentAuctionInfoAdapter.toJson(writer, value_.currentAuctionInfo)
        writer.name("subscription_count")
        originalPriceAdapter.toJson(writer, value_.subscriptionCount)
        writer.name("primary_labels")
        // productTagsDM goes under "primary_labels", matching index 53 in fromJson.
        productTagsAdapter.toJson(writer, value_.productTagsDM)
        writer.name("follow_limit")
        categoryDescAdapter.toJson(writer, value_.followLimitDM)
        writer.name("average_score")
        averageScoreAdapter.toJson(writer, value_.averageScoreDM)
        writer.name("name_translations")
        translationsAdapter.toJson(writer, value_.nameTranslationsDM)
        writer.name("description_translations")
        translationsAdapter.toJson(writer, value_.descriptionTranslationsDM)
        writer.name("follow_count_str")
        // collectedCountDM is written under "follow_count_str", the key fromJson reads into
        // followCountStr.
        categoryDescAdapter.toJson(writer, value_.collectedCountDM)
        writer.name("version")
        categoryDescAdapter.toJson(writer, value_.versionDM)
        writer.endObject()
    }

    /**
     * Names the adapter and its target type, so logs and error messages show which adapter was
     * used.
     */
    override fun toString(): String = "GeneratedJsonAdapter(" + "ProductForBuyer" + ")"
}
