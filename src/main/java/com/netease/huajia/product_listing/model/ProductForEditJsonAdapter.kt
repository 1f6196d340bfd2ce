/*
 * Converts ProductForEdit to and from a JSON object with Moshi. The options table fixes the 51
 * JSON keys, and each key's position in it is the case number that fromJson matches on. fromJson
 * reads each value with one of the per-type adapter fields, which are built once in the
 * constructor and shared across properties of the same type, and holds it in a local until the
 * object closes. It then checks the required properties and builds the result. It uses the primary
 * constructor when both defaultable keys were seen, and otherwise a reflectively found masked
 * constructor cached in constructorRef. toJson writes all 51 properties back under the same keys
 * in the same order.
 */
package com.netease.huajia.product_listing.model

import app.product.model.ArtworkAuthorizationScope
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.AutoDeliveryFile
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.ProductSaleMethod
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.order.file.OrderRole
import app.order.file.PayType
import app.listing.AutoPublishOption
import app.status3.SaleState

/**
 * Holds no per-call state apart from the cached constructor, so one instance can serve repeated
 * reads and writes. Every adapter field is resolved from the given Moshi once, here, rather than
 * on each call.
 */
public class ProductForEditJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductForEdit>() {
    /**
     * The position of a key in this list is the index that selectName returns and that the when in
     * fromJson branches on. A new key must therefore be appended here and get a branch with the
     * matching number, plus a constructor argument in the same order. Inserting a key in the
     * middle would shift every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "category",
            "description", "description_images", "copyright", "copyright_images", "price", "stock",
            "stock_limit", "auto_replenish", "dimension", "dimension_custom", "file_format",
            "color_mode", "color_mode_custom", "expected_publish_option",
            "artwork_authority_scope", "delivery_delay", "plans", "scheduled_sale_time",
            "sale_status", "auto_delivery", "artwork_files", "is_auto_reply", "is_auto_send_demand",
            "demand_url", "reply_text", "service_fee_option", "age_limit", "is_template",
            "sample_audio_files", "follow_limit", "cooperation_limit", "badge_limit",
            "new_customer_limit", "show_sale_limit", "prefer_labels", "refuse_labels",
            "valid_category", "category_change_tip", "stock_tip", "sale_method",
            "goods_added_service_data", "name_translations", "description_translations",
            "channel_fee_option", "reserve_price", "interception_price", "auction_begin_time",
            "auction_duration_time")

    /**
     * Shared by every non-null String property (id, name, description, reply_text). The null check
     * after each read turns a JSON null into an error for these. The last argument to
     * moshi.adapter only labels errors raised while looking the adapter up.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Nullable single values such as this one are stored straight from the adapter with no null
     * check, so a JSON null or an absent key both leave the property null.
     */
    private val categoryAdapter: JsonAdapter<ProductType> =
        moshi.adapter(ProductType::class.java, emptySet(), "category")

    private val descriptionImagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Media::class.java), emptySet(), "descriptionImages")

    private val copyrightAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "copyright")

    private val copyrightImagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Media::class.java), emptySet(), "copyrightImages")

    /**
     * Requested with the primitive long type because priceCents is required. Nullable Long
     * properties go through deliveryTimeAdapter, which is requested with the boxed type.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "priceCents")

    /**
     * Primitive-int adapter shared by the required Int properties stock, dimension and age_limit.
     * Each read is followed by an unexpectedNull check.
     */
    private val stockAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "stock")

    /**
     * Boxed-int adapter shared by the nullable Int properties stock_limit, color_mode,
     * follow_limit, cooperation_limit, badge_limit and auction_duration_time.
     */
    private val stockLimitAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "stockLimit")

    /**
     * Boxed-boolean adapter shared by the nullable flags auto_replenish, is_template,
     * new_customer_limit and show_sale_limit.
     */
    private val autoReplenishAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoReplenish")

    private val fileFormatAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Int::class.javaObjectType), emptySet(), "fileFormat")

    private val expectedPublishMethodAdapter: JsonAdapter<AutoPublishOption> =
        moshi.adapter(AutoPublishOption::class.java, emptySet(), "expectedPublishMethod")

    private val artworkAuthorityScopeAdapter: JsonAdapter<ArtworkAuthorizationScope> =
        moshi.adapter(ArtworkAuthorizationScope::class.java, emptySet(), "artworkAuthorityScope")

    /**
     * Despite its name, it also reads and writes scheduled_sale_time, reserve_price,
     * interception_price and auction_begin_time, since all of these are nullable Long values.
     */
    private val deliveryTimeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "deliveryTimeTillDeadlineHours")

    private val deliveryStagesAdapter: JsonAdapter<List<DeliveryStage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DeliveryStage::class.java), emptySet(), "deliveryStages")

    private val scheduledSaleStatusAdapter: JsonAdapter<SaleState> =
        moshi.adapter(SaleState::class.java, emptySet(), "scheduledSaleStatus")

    /**
     * Primitive-boolean adapter for the three required flags: auto_delivery, is_auto_reply and
     * is_auto_send_demand.
     */
    private val autoDeliveryAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "autoDelivery")

    private val artworkFilesAdapter: JsonAdapter<List<AutoDeliveryFile>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AutoDeliveryFile::class.java), emptySet(), "artworkFiles")

    private val serviceFeeTypeAdapter: JsonAdapter<PayType> =
        moshi.adapter(PayType::class.java, emptySet(), "serviceFeeType")

    /**
     * Used for both prefer_labels and refuse_labels.
     */
    private val preferenceTagsAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
            "preferenceTags")

    private val convertibleProductTypesAdapter: JsonAdapter<List<ProductTypeSelectorItemInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductTypeSelectorItemInfo::class.java), emptySet(), "convertibleProductTypes")

    private val convertibleTipsAdapter: JsonAdapter<ProductForEdit.ConvertibleTips> =
        moshi.adapter(ProductForEdit.ConvertibleTips::class.java, emptySet(), "convertibleTips")

    private val saleMethodAdapter: JsonAdapter<ProductSaleMethod> =
        moshi.adapter(ProductSaleMethod::class.java, emptySet(), "saleMethod")

    private val premiumServiceAdapter: JsonAdapter<PremiumService> =
        moshi.adapter(PremiumService::class.java, emptySet(), "premiumService")

    /**
     * One adapter serves both name_translations and description_translations.
     */
    private val translationsAdapter: JsonAdapter<Translations> =
        moshi.adapter(Translations::class.java, emptySet(),
            "ovsNameTranslations")

    private val ovsRefundFeeBearerAdapter: JsonAdapter<OrderRole> =
        moshi.adapter(OrderRole::class.java, emptySet(), "ovsRefundFeeBearer")

    @Volatile
    private var constructorRef: Constructor<ProductForEdit>? = null

    /**
     * Reads one JSON object and builds the result in two phases. The first phase only collects
     * values into locals, so key order in the input does not matter. If a key appears twice, the
     * later value overwrites the earlier one. The second phase checks required values and calls a
     * constructor.
     */
    override fun fromJson(reader: JsonReader): ProductForEdit {
        // Every property starts as null so that the construction phase can tell an absent key from
        // one that was read. Required values are checked only after the whole object is consumed.
        var id: String? = null
        var name: String? = null
        var category: ProductType? = null
        var description: String? = null
        var descriptionImages: List<Media>? = null
        var copyright: String? = null
        var copyrightImages: List<Media>? = null
        var priceCents: Long? = null
        var stock: Int? = null
        var stockLimit: Int? = null
        var autoReplenish: Boolean? = null
        var dimension: Int? = null
        var dimensionCustom: String? = null
        var fileFormat: List<Int>? = null
        var colorMode: Int? = null
        var colorModeCustom: String? = null
        var expectedPublishMethod: AutoPublishOption? = null
        var artworkAuthorityScope: ArtworkAuthorizationScope? = null
        var deliveryTimeTillDeadlineHours: Long? = null
        var deliveryStages: List<DeliveryStage>? = null
        var scheduledSaleTimeSecs: Long? = null
        var scheduledSaleStatus: SaleState? = null
        var autoDelivery: Boolean? = null
        var artworkFiles: List<AutoDeliveryFile>? = null
        var isAutoReplyOpen: Boolean? = null
        var isAutoSendDemandTable: Boolean? = null
        var demandActionUrl: String? = null
        var autoReplyContent: String? = null
        var serviceFeeType: PayType? = null
        var saleAgeScope: Int? = null
        var useTemplate: Boolean? = null
        var audioFiles: List<Media>? = null
        var followerLimit: Int? = null
        var buyerLimit: Int? = null
        var badgeLimit: Int? = null
        var newCustomerLimit: Boolean? = null
        var canEditSaleRangeRaw: Boolean? = null
        var preferenceTags: List<Tag>? = null
        var refusalTags: List<Tag>? = null
        var convertibleProductTypes: List<ProductTypeSelectorItemInfo>? = null
        var convertibleTips: ProductForEdit.ConvertibleTips? = null
        var stockTips: String? = null
        var saleMethod: ProductSaleMethod? = null
        var premiumService: PremiumService? = null
        var ovsNameTranslations: Translations? = null
        var ovsDescTranslations: Translations? = null
        var ovsRefundFeeBearer: OrderRole? = null
        var auctionReservePriceCents: Long? = null
        var auctionBuyoutPriceCents: Long? = null
        var auctionStartingTsSecs: Long? = null
        var auctionDurationTimeHours: Int? = null
        // Bit mask for the masked constructor, starting with all 32 bits set. A bit is cleared
        // only for the two defaultable properties, bit 12 for dimension_custom and bit 15 for
        // color_mode_custom, and only when their key appears, even if the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against the prebuilt options and returns its index,
            // or -1 when the key is not among them.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra server fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // unexpectedNull covers a key that is present with a JSON null value. An
                    // absent key is reported later by missingProperty.
                    id = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                // Nullable properties like this one take whatever the adapter returns, null
                // included.
                2 -> category = categoryAdapter.fromJson(reader)
                3 -> {
                    description = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("description", "description", reader)
                }
                4 -> {
                    descriptionImages = descriptionImagesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("descriptionImages", "description_images", reader)
                }
                5 -> copyright = copyrightAdapter.fromJson(reader)
                6 -> copyrightImages = copyrightImagesAdapter.fromJson(reader)
                7 -> {
                    priceCents = priceCentsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("priceCents", "price", reader)
                }
                8 -> {
                    stock = stockAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stock",
                        "stock", reader)
                }
                // stock_limit, color_mode and the later limits share this boxed-int adapter and
                // accept null.
                9 -> stockLimit = stockLimitAdapter.fromJson(reader)
                10 -> autoReplenish = autoReplenishAdapter.fromJson(reader)
                11 -> {
                    dimension = stockAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("dimension", "dimension", reader)
                }
                12 -> {
                    dimensionCustom = copyrightAdapter.fromJson(reader)
                    // Clearing bit 12 records that dimension_custom was supplied, so the
                    // constructor must use the value read rather than the parameter's declared
                    // default. For example, -1 and the inverse of 4096 gives -4097.
                    mask0 = mask0 and (1 shl 12).inv()
                }
                // file_format is required. A JSON null here and an absent key both end in a
                // JsonDataException.
                13 -> fileFormat = fileFormatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileFormat", "file_format", reader)
                // color_mode reads through the boxed-int adapter and may be null, unlike the
                // required dimension read just above it.
                14 -> colorMode = stockLimitAdapter.fromJson(reader)
                15 -> {
                    colorModeCustom = copyrightAdapter.fromJson(reader)
                    // Clearing bit 15 marks color_mode_custom as supplied. After both clears,
                    // mask0 is -4097 and the inverse of 32768, which is -36865.
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> expectedPublishMethod = expectedPublishMethodAdapter.fromJson(reader)
                17 -> artworkAuthorityScope = artworkAuthorityScopeAdapter.fromJson(reader)
                18 -> deliveryTimeTillDeadlineHours = deliveryTimeAdapter.fromJson(reader)
                19 -> deliveryStages = deliveryStagesAdapter.fromJson(reader)
                // Seconds, per the local's name, read through the same nullable-Long adapter used
                // for delivery_delay.
                20 -> scheduledSaleTimeSecs = deliveryTimeAdapter.fromJson(reader)
                21 -> scheduledSaleStatus = scheduledSaleStatusAdapter.fromJson(reader)
                22 -> {
                    autoDelivery = autoDeliveryAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("autoDelivery", "auto_delivery", reader)
                }
                23 -> artworkFiles = artworkFilesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("artworkFiles", "artwork_files", reader)
                24 -> {
                    isAutoReplyOpen = autoDeliveryAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isAutoReplyOpen", "is_auto_reply", reader)
                }
                25 -> {
                    isAutoSendDemandTable = autoDeliveryAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isAutoSendDemandTable", "is_auto_send_demand",
                            reader)
                }
                26 -> demandActionUrl = copyrightAdapter.fromJson(reader)
                // reply_text is required, and it reuses the non-null String adapter shared with
                // id, name and description.
                27 -> autoReplyContent = idAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("autoReplyContent", "reply_text", reader)
                28 -> serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                29 -> {
                    // age_limit is required and read as a primitive int. A null value is rejected
                    // here.
                    saleAgeScope = stockAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("saleAgeScope", "age_limit", reader)
                }
                30 -> useTemplate = autoReplenishAdapter.fromJson(reader)
                31 -> audioFiles = copyrightImagesAdapter.fromJson(reader)
                32 -> followerLimit = stockLimitAdapter.fromJson(reader)
                33 -> buyerLimit = stockLimitAdapter.fromJson(reader)
                34 -> badgeLimit = stockLimitAdapter.fromJson(reader)
                35 -> newCustomerLimit = autoReplenishAdapter.fromJson(reader)
                36 -> canEditSaleRangeRaw = autoReplenishAdapter.fromJson(reader)
                37 -> preferenceTags = preferenceTagsAdapter.fromJson(reader)
                38 -> refusalTags = preferenceTagsAdapter.fromJson(reader)
                39 -> convertibleProductTypes =
                    convertibleProductTypesAdapter.fromJson(reader)
                40 -> convertibleTips = convertibleTipsAdapter.fromJson(reader)
                41 -> stockTips = copyrightAdapter.fromJson(reader)
                42 -> saleMethod = saleMethodAdapter.fromJson(reader)
                43 -> premiumService = premiumServiceAdapter.fromJson(reader)
                // Both translation keys decode with the same Translations adapter into separate
                // locals.
                44 -> ovsNameTranslations = translationsAdapter.fromJson(reader)
                45 -> ovsDescTranslations = translationsAdapter.fromJson(reader)
                46 -> ovsRefundFeeBearer = ovsRefundFeeBearerAdapter.fromJson(reader)
                // The auction price fields are nullable Longs in cents, per their local names, and
                // share deliveryTimeAdapter.
                47 -> auctionReservePriceCents = deliveryTimeAdapter.fromJson(reader)
                48 -> auctionBuyoutPriceCents = deliveryTimeAdapter.fromJson(reader)
                49 -> auctionStartingTsSecs = deliveryTimeAdapter.fromJson(reader)
                // selectName only yields -1 or an index within options, so the else branch has
                // nothing to handle.
                50 -> auctionDurationTimeHours = stockLimitAdapter.fromJson(reader)
                else -> {

                }
            }
        }
        // Must run before construction so the reader is positioned past this object for the
        // caller.
        reader.endObject()
        // Both bit 12 (dimension_custom) and bit 15 (color_mode_custom) cleared: no defaults needed
        if (mask0 == -36865) {
            // In this case no default has to be applied, so the primary constructor is called
            // directly. Each required local is checked with missingProperty, which reports a key
            // that never appeared.
            return ProductForEdit(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                category = category,
                description = description ?: throw Util.missingProperty("description",
                    "description", reader),
                descriptionImages = descriptionImages ?: throw
                        Util.missingProperty("descriptionImages", "description_images", reader),
                copyright = copyright,
                copyrightImages = copyrightImages,
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                stock = stock ?: throw Util.missingProperty("stock", "stock", reader),
                stockLimit = stockLimit,
                autoReplenish = autoReplenish,
                dimension = dimension ?: throw Util.missingProperty("dimension", "dimension", reader),
                dimensionCustom = dimensionCustom,
                fileFormat = fileFormat ?: throw Util.missingProperty("fileFormat", "file_format",
                    reader),
                colorMode = colorMode,
                colorModeCustom = colorModeCustom,
                expectedPublishMethod = expectedPublishMethod,
                artworkAuthorityScope = artworkAuthorityScope,
                deliveryTimeTillDeadlineHours = deliveryTimeTillDeadlineHours,
                deliveryStages = deliveryStages,
                scheduledSaleTimeSecs = scheduledSaleTimeSecs,
                scheduledSaleStatus = scheduledSaleStatus,
                autoDelivery = autoDelivery ?: throw Util.missingProperty("autoDelivery",
                    "auto_delivery", reader),
                artworkFiles = artworkFiles ?: throw Util.missingProperty("artworkFiles",
                    "artwork_files", reader),
                isAutoReplyOpen = isAutoReplyOpen ?: throw Util.missingProperty("isAutoReplyOpen",
                    "is_auto_reply", reader),
                isAutoSendDemandTable = isAutoSendDemandTable ?: throw
                        Util.missingProperty("isAutoSendDemandTable", "is_auto_send_demand", reader),
                demandActionUrl = demandActionUrl,
                autoReplyContent = autoReplyContent ?: throw
                        Util.missingProperty("autoReplyContent", "reply_text", reader),
                serviceFeeType = serviceFeeType,
                saleAgeScope = saleAgeScope ?: throw Util.missingProperty("saleAgeScope", "age_limit",
                    reader),
                useTemplate = useTemplate,
                audioFiles = audioFiles,
                followerLimit = followerLimit,
                buyerLimit = buyerLimit,
                badgeLimit = badgeLimit,
                newCustomerLimit = newCustomerLimit,
                canEditSaleRangeRaw = canEditSaleRangeRaw,
                preferenceTags = preferenceTags,
                refusalTags = refusalTags,
                convertibleProductTypes = convertibleProductTypes,
                convertibleTips = convertibleTips,
                stockTips = stockTips,
                saleMethod = saleMethod,
                premiumService = premiumService,
                ovsNameTranslations = ovsNameTranslations,
                ovsDescTranslations = ovsDescTranslations,
                ovsRefundFeeBearer = ovsRefundFeeBearer,
                auctionReservePriceCents = auctionReservePriceCents,
                auctionBuyoutPriceCents = auctionBuyoutPriceCents,
                auctionStartingTsSecs = auctionStartingTsSecs,
                auctionDurationTimeHours = auctionDurationTimeHours,
            )
        } else {
            // Used when either defaultable key was absent. For example, with only dimension_custom
            // present, mask0 is -4097 and bit 15 is still set. The parameter types must list, in
            // declared order, the 51 properties, then two int masks, then the marker type. Any
            // change to the constructor's parameters has to be mirrored here.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ProductForEdit::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, ProductType::class.java, String::class.java,
                List::class.java, String::class.java, List::class.java,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java, List::class.java,
                Int::class.javaObjectType, String::class.java, AutoPublishOption::class.java,
                ArtworkAuthorizationScope::class.java, Long::class.javaObjectType, List::class.java,
                Long::class.javaObjectType, SaleState::class.java, Boolean::class.javaPrimitiveType,
                List::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, PayType::class.java,
                Int::class.javaPrimitiveType, Boolean::class.javaObjectType, List::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                List::class.java, List::class.java, List::class.java,
                ProductForEdit.ConvertibleTips::class.java, String::class.java,
                ProductSaleMethod::class.java, PremiumService::class.java, Translations::class.java,
                Translations::class.java, OrderRole::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                Long::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Arguments go in constructor order and carry the same required-value checks as the
            // direct path. mask0 covers parameters 0 to 31, and the second mask, covering the
            // remaining parameters, is passed as -1. The null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                category,
                description ?: throw Util.missingProperty("description", "description", reader),
                descriptionImages ?: throw Util.missingProperty("descriptionImages", "description_images", reader),
                copyright, copyrightImages, priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                stock ?: throw Util.missingProperty("stock", "stock", reader), stockLimit,
                autoReplenish, dimension ?: throw Util.missingProperty("dimension", "dimension", reader),
                dimensionCustom, fileFormat ?: throw Util.missingProperty("fileFormat", "file_format", reader),
                colorMode, colorModeCustom, expectedPublishMethod, artworkAuthorityScope,
                deliveryTimeTillDeadlineHours, deliveryStages, scheduledSaleTimeSecs,
                scheduledSaleStatus, autoDelivery ?: throw Util.missingProperty("autoDelivery", "auto_delivery", reader),
                artworkFiles ?: throw Util.missingProperty("artworkFiles", "artwork_files", reader),
                isAutoReplyOpen ?: throw Util.missingProperty("isAutoReplyOpen", "is_auto_reply", reader),
                isAutoSendDemandTable ?: throw Util.missingProperty("isAutoSendDemandTable", "is_auto_send_demand", reader),
                demandActionUrl, autoReplyContent ?: throw Util.missingProperty("autoReplyContent", "reply_text", reader),
                serviceFeeType, saleAgeScope ?: throw Util.missingProperty("saleAgeScope", "age_limit", reader),
                useTemplate, audioFiles, followerLimit, buyerLimit, badgeLimit, newCustomerLimit,
                canEditSaleRangeRaw, preferenceTags, refusalTags, convertibleProductTypes,
                convertibleTips, stockTips, saleMethod, premiumService, ovsNameTranslations,
                ovsDescTranslations, ovsRefundFeeBearer, auctionReservePriceCents,
                auctionBuyoutPriceCents, auctionStartingTsSecs, auctionDurationTimeHours, mask0,
                -1, null)
        }
    }

    /**
     * Writes every property as a name and value pair, using the same adapter and key that fromJson
     * uses for it. The output can therefore be read back by this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: ProductForEdit?) {
        // A null root value is refused, and callers that need null output must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are passed to their adapters as they are. Whether a null value's
        // name appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        writer.name("category")
        categoryAdapter.toJson(writer, value_.category)
        writer.name("description")
        idAdapter.toJson(writer, value_.description)
        writer.name("description_images")
        descriptionImagesAdapter.toJson(writer, value_.descriptionImages)
        writer.name("copyright")
        copyrightAdapter.toJson(writer, value_.copyright)
        writer.name("copyright_images")
        copyrightImagesAdapter.toJson(writer, value_.copyrightImages)
        writer.name("price")
        priceCentsAdapter.toJson(writer, value_.priceCents)
        writer.name("stock")
        stockAdapter.toJson(writer, value_.stock)
        writer.name("stock_limit")
        stockLimitAdapter.toJson(writer, value_.stockLimit)
        writer.name("auto_replenish")
        autoReplenishAdapter.toJson(writer, value_.autoReplenish)
        writer.name("dimension")
        stockAdapter.toJson(writer, value_.dimension)
        writer.name("dimension_custom")
        // dimension_custom is written like any other nullable String. The default-mask logic
        // applies only when reading.
        copyrightAdapter.toJson(writer, value_.dimensionCustom)
        writer.name("file_format")
        fileFormatAdapter.toJson(writer, value_.fileFormat)
        writer.name("color_mode")
        stockLimitAdapter.toJson(writer, value_.colorMode)
        writer.name("color_mode_custom")
        copyrightAdapter.toJson(writer, value_.colorModeCustom)
        writer.name("expected_publish_option")
        expectedPublishMethodAdapter.toJson(writer, value_.expectedPublishMethod)
        writer.name("artwork_authority_scope")
        artworkAuthorityScopeAdapter.toJson(writer, value_.artworkAuthorityScope)
        writer.name("delivery_delay")
        deliveryTimeAdapter.toJson(writer, value_.deliveryTimeTillDeadlineHours)
        writer.name("plans")
        deliveryStagesAdapter.toJson(writer, value_.deliveryStages)
        writer.name("scheduled_sale_time")
        deliveryTimeAdapter.toJson(writer, value_.scheduledSaleTimeSecs)
        writer.name("sale_status")
        scheduledSaleStatusAdapter.toJson(writer, value_.scheduledSaleStatus)
        writer.name("auto_delivery")
        // The three required flags share the primitive-boolean adapter on output, just as they do
        // on input.
        autoDeliveryAdapter.toJson(writer, value_.autoDelivery)
        writer.name("artwork_files")
        artworkFilesAdapter.toJson(writer, value_.artworkFiles)
        writer.name("is_auto_reply")
        autoDeliveryAdapter.toJson(writer, value_.isAutoReplyOpen)
        writer.name("is_auto_send_demand")
        autoDeliveryAdapter.toJson(writer, value_.isAutoSendDemandTable)
        writer.name("demand_url")
        copyrightAdapter.toJson(writer, value_.demandActionUrl)
        writer.name("reply_text")
        idAdapter.toJson(writer, value_.autoReplyContent)
        writer.name("service_fee_option")
        serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.name("age_limit")
        // age_limit is written through the primitive-int adapter, which it shares with stock and
        // dimension.
        stockAdapter.toJson(writer, value_.saleAgeScope)
        writer.name("is_template")
        autoReplenishAdapter.toJson(writer, value_.useTemplate)
        writer.name("sample_audio_files")
        copyrightImagesAdapter.toJson(writer, value_.audioFiles)
        writer.name("follow_limit")
        stockLimitAdapter.toJson(writer, value_.followerLimit)
        writer.name("cooperation_limit")
        stockLimitAdapter.toJson(writer, value_.buyerLimit)
        writer.name("badge_limit")
        stockLimitAdapter.toJson(writer, value_.badgeLimit)
        writer.name("new_customer_limit")
        autoReplenishAdapter.toJson(writer, value_.newCustomerLimit)
        writer.name("show_sale_limit")
        autoReplenishAdapter.toJson(writer, value_.canEditSaleRangeRaw)
        writer.name("prefer_labels")
        preferenceTagsAdapter.toJson(writer, value_.preferenceTags)
        writer.name("refuse_labels")
        preferenceTagsAdapter.toJson(writer, value_.refusalTags)
        writer.name("valid_category")
        convertibleProductTypesAdapter.toJson(writer, value_.convertibleProductTypes)
        writer.name("category_change_tip")
        convertibleTipsAdapter.toJson(writer, value_.convertibleTips)
        writer.name("stock_tip")
        copyrightAdapter.toJson(writer, value_.stockTips)
        writer.name("sale_method")
        saleMethodAdapter.toJson(writer, value_.saleMethod)
        writer.name("goods_added_service_data")
        premiumServiceAdapter.toJson(writer, value_.premiumService)
        writer.name("name_translations")
        translationsAdapter.toJson(writer, value_.ovsNameTranslations)
        writer.name("description_translations")
        translationsAdapter.toJson(writer, value_.ovsDescTranslations)
        writer.name("channel_fee_option")
        ovsRefundFeeBearerAdapter.toJson(writer, value_.ovsRefundFeeBearer)
        writer.name("reserve_price")
        deliveryTimeAdapter.toJson(writer, value_.auctionReservePriceCents)
        writer.name("interception_price")
        deliveryTimeAdapter.toJson(writer, value_.auctionBuyoutPriceCents)
        writer.name("auction_begin_time")
        deliveryTimeAdapter.toJson(writer, value_.auctionStartingTsSecs)
        writer.name("auction_duration_time")
        // auction_duration_time is the last entry in options, so the write order ends in the same
        // place as the key table.
        stockLimitAdapter.toJson(writer, value_.auctionDurationTimeHours)
        writer.endObject()
    }

    /**
     * The string is built in a buffer with an initial capacity of 36. It names the adapted type
     * for debugging output.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ProductForEdit").append(')')
        }
}
