/*
 * Converts ProductParamConfig to and from a JSON object with snake_case keys, handing each
 * property's value to a Moshi adapter that is resolved once when this adapter is built. Reading
 * walks the object's keys, matches each one against a fixed option list by index, and keeps the
 * values in locals; required properties are checked and the instance is built only after the
 * object closes. A required property that is missing or null fails with an error naming both the
 * Kotlin property and the JSON key, while optional ones stay null. Whether goods_category_intro
 * appeared decides between calling the constructor directly and calling a reflected defaulting
 * constructor, which is cached in a volatile field. Writing emits all 28 keys in the same fixed
 * order used for reading.
 */
package com.netease.huajia.products.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to look up the per-property adapters in the field initializers
 * below, so building this adapter fails early if any of those types has no adapter.
 */
class ProductParamConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductParamConfig>() {
    @Volatile
    private var cachedConstructor: Constructor<ProductParamConfig>? = null

    /**
     * The position of each name is the branch number that selectName returns in fromJson:
     * file_format is 0, tips is 11 and auction_payee_text is 27. Inserting or reordering a name
     * here means renumbering every later branch to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_format",
        "color_mode", "dimension", "artwork_authority_scope", "multi_step", "artwork_file",
        "scheduled_sale", "channels", "is_auto_reply", "reply_text", "demand_info", "tips",
        "age_limit", "audio_file", "follow_limit", "cooperation_limit", "badge_limit",
        "prefer_labels_config", "category", "goods_category_intro", "new_customer_limit",
        "sale_method", "artist_norm_quiz", "goods_added_service_setting", "payee_guide_text",
        "usd_exchange_rates", "description_max", "auction_payee_text")

    /**
     * Shared by every List<ProductParam> property except age_limit: color_mode, dimension,
     * artwork_authority_scope, follow_limit and cooperation_limit all use it. The "fileFormat"
     * label only reflects the first of these users.
     */
    private val fileFormatAdapter: JsonAdapter<List<ProductParam>> =
        moshi.adapter<List<ProductParam>>(Types.newParameterizedType(MutableList::class.java, ProductParam::class.java), emptySet(),
            "fileFormat")

    private val multiDeliveryStageConfigAdapter: JsonAdapter<DeliveryStageConfigForEditing> =
        moshi.adapter<DeliveryStageConfigForEditing>(DeliveryStageConfigForEditing::class.java, emptySet(),
            "multiDeliveryStageConfig")

    /**
     * Fed by the JSON key artwork_file, not by a key named after the property.
     */
    private val autoDeliveryConfigAdapter: JsonAdapter<AutoDeliveryConfig> =
        moshi.adapter<AutoDeliveryConfig>(AutoDeliveryConfig::class.java, emptySet(), "autoDeliveryConfig")

    private val scheduledSaleAdapter: JsonAdapter<ScheduledSaleConfig> =
        moshi.adapter<ScheduledSaleConfig>(ScheduledSaleConfig::class.java, emptySet(), "scheduledSale")

    private val productChannelConfigAdapter: JsonAdapter<ProductChannelConfig> =
        moshi.adapter<ProductChannelConfig>(ProductChannelConfig::class.java, emptySet(), "productChannelConfig")

    /**
     * Boolean::class.java is the primitive boolean class in Kotlin, so Moshi resolves the adapter
     * for a non-null boolean.
     */
    private val isAutoReplyOpenAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(),
        "isAutoReplyOpen")

    private val autoReplyContentAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "autoReplyContent")

    private val demandInfoAdapter: JsonAdapter<ProductParamConfig.DemandInfo> =
        moshi.adapter<ProductParamConfig.DemandInfo>(ProductParamConfig.DemandInfo::class.java, emptySet(),
            "demandInfo")

    private val tipsAdapter: JsonAdapter<ProductParamTips> = moshi.adapter<ProductParamTips>(ProductParamTips::class.java, emptySet(),
        "tips")

    /**
     * Same element type as fileFormatAdapter, but kept as its own instance because age_limit is
     * read without a null check.
     */
    private val saleAgeScopesAdapter: JsonAdapter<List<ProductParam>> =
        moshi.adapter<List<ProductParam>>(Types.newParameterizedType(MutableList::class.java, ProductParam::class.java), emptySet(),
            "saleAgeScopes")

    /**
     * Declared with a nullable type because audio_file may be absent or null, and the read branch
     * does no check.
     */
    private val audioFileConfigAdapter: JsonAdapter<AudioFileConfig?> =
        moshi.adapter(AudioFileConfig::class.java, emptySet(), "audioFileConfig")

    private val badgeLimitsAdapter: JsonAdapter<List<AchievementBadgeDetail>> =
        moshi.adapter<List<AchievementBadgeDetail>>(Types.newParameterizedType(MutableList::class.java, AchievementBadgeDetail::class.java),
            emptySet(), "badgeLimits")

    private val preferenceSettingAdapter: JsonAdapter<ProductPreferenceSettingConfig> =
        moshi.adapter<ProductPreferenceSettingConfig>(ProductPreferenceSettingConfig::class.java, emptySet(),
            "preferenceSetting")

    private val productTypesAdapter: JsonAdapter<List<ProductTypeSelectorItemInfo>> =
        moshi.adapter<List<ProductTypeSelectorItemInfo>>(Types.newParameterizedType(MutableList::class.java,
            ProductTypeSelectorItemInfo::class.java), emptySet(), "productTypes")

    private val productTypesIntroTipsAdapter: JsonAdapter<ProductParamConfig.IntroTips> =
        moshi.adapter<ProductParamConfig.IntroTips>(ProductParamConfig.IntroTips::class.java, emptySet(),
            "productTypesIntroTips")

    private val newCustomerLimitAdapter: JsonAdapter<ProductParamConfig.NewCustomerLimit> =
        moshi.adapter<ProductParamConfig.NewCustomerLimit>(ProductParamConfig.NewCustomerLimit::class.java, emptySet(),
            "newCustomerLimit")

    private val saleMethodsAdapter: JsonAdapter<List<ProductParamConfig.SaleMethod>> =
        moshi.adapter<List<ProductParamConfig.SaleMethod>>(Types.newParameterizedType(MutableList::class.java,
            ProductParamConfig.SaleMethod::class.java), emptySet(), "saleMethods")

    private val artistStandardizedAssessmentAdapter: JsonAdapter<StandardizedAssessment> =
        moshi.adapter<StandardizedAssessment>(StandardizedAssessment::class.java, emptySet(),
            "artistStandardizedAssessment")

    private val premiumServiceConfigAdapter: JsonAdapter<PremiumServiceConfig?> =
        moshi.adapter(PremiumServiceConfig::class.java, emptySet(), "premiumServiceConfig")

    /**
     * Also used for auction_payee_text, since both values are plain strings.
     */
    private val walletBindTipAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "walletBindTip")

    private val usdExchangeRateAdapter: JsonAdapter<UsdExchangeRate> = moshi.adapter<UsdExchangeRate>(UsdExchangeRate::class.java,
        emptySet(), "usdExchangeRate")

    /**
     * javaObjectType requests the boxed Integer adapter, which fits the nullable Int? this
     * property holds.
     */
    private val descriptionMaxAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "descriptionMax")

    /**
     * Consumes exactly one JSON object. Every key is stored first, and each required property is
     * checked only after endObject. A repeated key overwrites the earlier value, so the last
     * occurrence wins.
     */
    override fun fromJson(reader: JsonReader): ProductParamConfig {
        var fileFormat: List<ProductParam>? = null
        var colorMode: List<ProductParam>? = null
        var dimension: List<ProductParam>? = null
        var artworkAuthorizationScope: List<ProductParam>? = null
        var multiDeliveryStageConfig: DeliveryStageConfigForEditing? = null
        var autoDeliveryConfig: AutoDeliveryConfig? = null
        var scheduledSale: ScheduledSaleConfig? = null
        var productChannelConfig: ProductChannelConfig? = null
        var isAutoReplyOpen: Boolean? = null
        var autoReplyContent: String? = null
        var demandInfo: ProductParamConfig.DemandInfo? = null
        var tips: ProductParamTips? = null
        var saleAgeScopes: List<ProductParam>? = null
        var audioFileConfig: AudioFileConfig? = null
        var followerLimits: List<ProductParam>? = null
        var buyerLimits: List<ProductParam>? = null
        var badgeLimits: List<AchievementBadgeDetail>? = null
        var preferenceSetting: ProductPreferenceSettingConfig? = null
        var productTypes: List<ProductTypeSelectorItemInfo>? = null
        var productTypesIntroTips: ProductParamConfig.IntroTips? = null
        var newCustomerLimit: ProductParamConfig.NewCustomerLimit? = null
        var saleMethods: List<ProductParamConfig.SaleMethod>? = null
        var artistStandardizedAssessment: StandardizedAssessment? = null
        var premiumServiceConfig: PremiumServiceConfig? = null
        var walletBindTip: String? = null
        var usdExchangeRate: UsdExchangeRate? = null
        var descriptionMax: Int? = null
        var auctionRequiredPayeeTip: String? = null
        // Starts with every bit set. Only bit 19 is ever cleared, with 1 shl 19 = 524288 matching
        // productTypesIntroTips at constructor parameter 19 counting from 0. The value therefore
        // ends as either -1 or -524289.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the key in options, or -1 when the key is not listed there.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so it has to be skipped
                    // before its value. Unknown keys are ignored instead of rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null here is reported as an unexpected null at this key. A key
                    // that never appears is reported later as a missing property.
                    fileFormat = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileFormat",
                        "file_format", reader)
                }
                1 -> {
                    // Reuses the shared list adapter; only the property and key names in the error
                    // differ.
                    colorMode = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorMode",
                        "color_mode", reader)
                }
                2 -> {
                    dimension = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dimension",
                        "dimension", reader)
                }
                3 -> {
                    artworkAuthorizationScope = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworkAuthorizationScope",
                        "artwork_authority_scope", reader)
                }
                4 -> {
                    multiDeliveryStageConfig = this.multiDeliveryStageConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("multiDeliveryStageConfig",
                        "multi_step", reader)
                }
                5 -> {
                    // The autoDeliveryConfig value is read from the key artwork_file.
                    autoDeliveryConfig = this.autoDeliveryConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoDeliveryConfig",
                        "artwork_file", reader)
                }
                6 -> {
                    scheduledSale = this.scheduledSaleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledSale",
                        "scheduled_sale", reader)
                }
                7 -> {
                    productChannelConfig = this.productChannelConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productChannelConfig",
                        "channels", reader)
                }
                8 -> {
                    // If the reader holds a JSON null here, the exception comes either from the
                    // boolean adapter or from the check on this line; either way reading stops.
                    isAutoReplyOpen = this.isAutoReplyOpenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAutoReplyOpen",
                        "is_auto_reply", reader)
                }
                9 -> {
                    autoReplyContent = this.autoReplyContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoReplyContent",
                        "reply_text", reader)
                }
                10 -> {
                    // demand_info is optional and may be null
                    demandInfo = this.demandInfoAdapter.fromJson(reader)
                }
                11 -> {
                    // The Kotlin property and the JSON key share the name tips, so both arguments
                    // to the error are the same string.
                    tips = this.tipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tips", "tips", reader)
                }
                12 -> {
                    // age_limit is an optional array; tolerate null value
                    saleAgeScopes = this.saleAgeScopesAdapter.fromJson(reader)
                }
                13 -> {
                    // No null check: a null value and a missing key both leave audioFileConfig
                    // null.
                    audioFileConfig = this.audioFileConfigAdapter.fromJson(reader)
                }
                14 -> {
                    // follow_limit fills followerLimits through the shared list adapter.
                    followerLimits = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followerLimits",
                        "follow_limit", reader)
                }
                15 -> {
                    // cooperation_limit fills buyerLimits, again through the shared list adapter.
                    buyerLimits = this.fileFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerLimits",
                        "cooperation_limit", reader)
                }
                16 -> {
                    // Badge entries use their own list adapter because the element type is
                    // AchievementBadgeDetail, not ProductParam.
                    badgeLimits = this.badgeLimitsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badgeLimits",
                        "badge_limit", reader)
                }
                17 -> {
                    preferenceSetting = this.preferenceSettingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preferenceSetting",
                        "prefer_labels_config", reader)
                }
                18 -> {
                    // The key category fills productTypes.
                    productTypes = this.productTypesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productTypes",
                        "category", reader)
                }
                19 -> {
                    // An explicit null is stored as is. Because the bit is still cleared below,
                    // that null reaches the constructor rather than being replaced by the class
                    // default.
                    productTypesIntroTips = this.productTypesIntroTipsAdapter.fromJson(reader)
                    // Clears bit 19 to record that goods_category_intro appeared, whatever its
                    // value. For example, -1 and -524289 gives -524289, which is the value tested
                    // after the loop.
                    mask0 = mask0 and -524289
                }
                20 -> {
                    // new_customer_limit is optional and may be null
                    newCustomerLimit = this.newCustomerLimitAdapter.fromJson(reader)
                }
                21 -> {
                    // sale_method is required even though several keys around it are optional.
                    saleMethods = this.saleMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("saleMethods",
                        "sale_method", reader)
                }
                22 -> {
                    // artist_norm_quiz is optional and may be null
                    artistStandardizedAssessment = this.artistStandardizedAssessmentAdapter.fromJson(reader)
                }
                23 -> {
                    // The branches from here through auction_payee_text accept null or absence
                    // with no check, and their locals stay null.
                    premiumServiceConfig = this.premiumServiceConfigAdapter.fromJson(reader)
                }
                24 -> {
                    walletBindTip = this.walletBindTipAdapter.fromJson(reader)
                }
                25 -> {
                    usdExchangeRate = this.usdExchangeRateAdapter.fromJson(reader)
                }
                26 -> {
                    descriptionMax = this.descriptionMaxAdapter.fromJson(reader)
                }
                27 -> {
                    // Reads a second string through walletBindTipAdapter. auctionRequiredPayeeTip
                    // and walletBindTip stay separate values.
                    auctionRequiredPayeeTip = this.walletBindTipAdapter.fromJson(reader)
                }
            }
        }
        // Closing the object first means the missing-property checks below run only after the
        // whole object is consumed, and a syntax error later in the object is raised before any
        // check.
        reader.endObject()
        // Only true when goods_category_intro was present, because bit 19 is the only bit this
        // adapter ever clears.
        if (mask0 == -524289) {
            // In the direct path, the arguments are evaluated in order, so the first missing
            // required property in this list is the one reported. Optional locals are passed
            // through as is, including null.
            @Suppress("UNCHECKED_CAST")
            return ProductParamConfig(
                fileFormat = fileFormat ?: throw Util.missingProperty("fileFormat", "file_format", reader),
                colorMode = colorMode ?: throw Util.missingProperty("colorMode", "color_mode", reader),
                dimension = dimension ?: throw Util.missingProperty("dimension", "dimension", reader),
                artworkAuthorizationScope = artworkAuthorizationScope ?: throw Util.missingProperty("artworkAuthorizationScope", "artwork_authority_scope", reader),
                multiDeliveryStageConfig = multiDeliveryStageConfig ?: throw Util.missingProperty("multiDeliveryStageConfig", "multi_step", reader),
                autoDeliveryConfig = autoDeliveryConfig ?: throw Util.missingProperty("autoDeliveryConfig", "artwork_file", reader),
                scheduledSale = scheduledSale ?: throw Util.missingProperty("scheduledSale", "scheduled_sale", reader),
                productChannelConfig = productChannelConfig ?: throw Util.missingProperty("productChannelConfig", "channels", reader),
                isAutoReplyOpen = isAutoReplyOpen ?: throw Util.missingProperty("isAutoReplyOpen", "is_auto_reply", reader),
                autoReplyContent = autoReplyContent ?: throw Util.missingProperty("autoReplyContent", "reply_text", reader),
                demandInfo = demandInfo,
                tips = tips ?: throw Util.missingProperty("tips", "tips", reader),
                saleAgeScopes = saleAgeScopes,
                audioFileConfig = audioFileConfig,
                followerLimits = followerLimits ?: throw Util.missingProperty("followerLimits", "follow_limit", reader),
                buyerLimits = buyerLimits ?: throw Util.missingProperty("buyerLimits", "cooperation_limit", reader),
                badgeLimits = badgeLimits ?: throw Util.missingProperty("badgeLimits", "badge_limit", reader),
                preferenceSetting = preferenceSetting ?: throw Util.missingProperty("preferenceSetting", "prefer_labels_config", reader),
                productTypes = productTypes ?: throw Util.missingProperty("productTypes", "category", reader),
                productTypesIntroTips = productTypesIntroTips,
                newCustomerLimit = newCustomerLimit,
                saleMethods = saleMethods ?: throw Util.missingProperty("saleMethods", "sale_method", reader),
                artistStandardizedAssessment = artistStandardizedAssessment,
                premiumServiceConfig = premiumServiceConfig,
                walletBindTip = walletBindTip,
                usdExchangeRate = usdExchangeRate,
                descriptionMax = descriptionMax,
                auctionRequiredPayeeTip = auctionRequiredPayeeTip,
            )
        } else {
            // Reached when goods_category_intro was absent. The looked-up signature must list the
            // primary constructor's parameter types in order: primitive boolean for
            // isAutoReplyOpen, boxed Integer for descriptionMax, then a trailing int mask and the
            // marker class. A mismatch fails at runtime here, not at compile time.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.cachedConstructor ?: ProductParamConfig::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, List::class.java, List::class.java, DeliveryStageConfigForEditing::class.java,
                AutoDeliveryConfig::class.java, ScheduledSaleConfig::class.java, ProductChannelConfig::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, ProductParamConfig.DemandInfo::class.java,
                ProductParamTips::class.java, List::class.java, AudioFileConfig::class.java, List::class.java, List::class.java,
                List::class.java, ProductPreferenceSettingConfig::class.java, List::class.java,
                ProductParamConfig.IntroTips::class.java, ProductParamConfig.NewCustomerLimit::class.java, List::class.java,
                StandardizedAssessment::class.java, PremiumServiceConfig::class.java,
                String::class.java, UsdExchangeRate::class.java, Int::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The required checks come before newInstance because reflection does not apply
            // Kotlin's null checks. They run in the same order as the direct path, so both paths
            // report the same first missing property.
            if (fileFormat == null) {
                throw Util.missingProperty("fileFormat",
                    "file_format", reader)
            } else if (colorMode == null) {
                throw Util.missingProperty("colorMode",
                    "color_mode", reader)
            } else if (dimension == null) {
                throw Util.missingProperty("dimension",
                    "dimension", reader)
            } else if (artworkAuthorizationScope == null) {
                throw Util.missingProperty("artworkAuthorizationScope",
                    "artwork_authority_scope", reader)
            } else if (multiDeliveryStageConfig == null) {
                throw Util.missingProperty("multiDeliveryStageConfig",
                    "multi_step", reader)
            } else if (autoDeliveryConfig == null) {
                throw Util.missingProperty("autoDeliveryConfig",
                    "artwork_file", reader)
            } else if (scheduledSale == null) {
                throw Util.missingProperty("scheduledSale",
                    "scheduled_sale", reader)
            } else if (productChannelConfig == null) {
                throw Util.missingProperty("productChannelConfig",
                    "channels", reader)
            } else if (isAutoReplyOpen == null) {
                throw Util.missingProperty("isAutoReplyOpen",
                    "is_auto_reply", reader)
            } else if (autoReplyContent == null) {
                throw Util.missingProperty("autoReplyContent",
                    "reply_text", reader)
            } else if (tips == null) {
                throw Util.missingProperty("tips", "tips", reader)
            } else if (followerLimits == null) {
                throw Util.missingProperty("followerLimits",
                    "follow_limit", reader)
            } else if (buyerLimits == null) {
                throw Util.missingProperty("buyerLimits",
                    "cooperation_limit", reader)
            } else if (badgeLimits == null) {
                throw Util.missingProperty("badgeLimits",
                    "badge_limit", reader)
            } else if (preferenceSetting == null) {
                throw Util.missingProperty("preferenceSetting",
                    "prefer_labels_config", reader)
            } else if (productTypes == null) {
                throw Util.missingProperty("productTypes",
                    "category", reader)
            } else if (saleMethods == null) {
                throw Util.missingProperty("saleMethods",
                    "sale_method", reader)
            } else {
                // mask0 is -1 here, which asks for the declared default of each parameter that has
                // one. Because this adapter clears no other bit, productTypesIntroTips is the one
                // property it treats as defaulted. The trailing null fills the marker parameter.
                val localInstance = constructorRef.newInstance(fileFormat, colorMode,
                    dimension, artworkAuthorizationScope, multiDeliveryStageConfig, autoDeliveryConfig,
                    scheduledSale, productChannelConfig, isAutoReplyOpen, autoReplyContent,
                    demandInfo, tips, saleAgeScopes, audioFileConfig, followerLimits, buyerLimits,
                    badgeLimits, preferenceSetting, productTypes, productTypesIntroTips, newCustomerLimit, saleMethods,
                    artistStandardizedAssessment, premiumServiceConfig, walletBindTip, usdExchangeRate,
                    descriptionMax, auctionRequiredPayeeTip, mask0, null)
                return localInstance
            }
        }
    }

    /**
     * Writes every property under the key it is read from, so output read back through fromJson
     * gives equal values for the required properties.
     */
    override fun toJson(writer: JsonWriter, value: ProductParamConfig?) {
        // Rejects a null root value outright. A caller that needs to write null must use the
        // wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_format")
        // The order of the written keys follows options, so the output lists keys in the same
        // sequence as the read table.
        this.fileFormatAdapter.toJson(writer, value.fileFormat)
        writer.name("color_mode")
        this.fileFormatAdapter.toJson(writer, value.colorMode)
        writer.name("dimension")
        this.fileFormatAdapter.toJson(writer, value.dimension)
        writer.name("artwork_authority_scope")
        this.fileFormatAdapter.toJson(writer, value.artworkAuthorizationScope)
        writer.name("multi_step")
        this.multiDeliveryStageConfigAdapter.toJson(writer, value.multiDeliveryStageConfig)
        writer.name("artwork_file")
        this.autoDeliveryConfigAdapter.toJson(writer, value.autoDeliveryConfig)
        writer.name("scheduled_sale")
        this.scheduledSaleAdapter.toJson(writer, value.scheduledSale)
        writer.name("channels")
        this.productChannelConfigAdapter.toJson(writer, value.productChannelConfig)
        writer.name("is_auto_reply")
        this.isAutoReplyOpenAdapter.toJson(writer, value.isAutoReplyOpen)
        writer.name("reply_text")
        this.autoReplyContentAdapter.toJson(writer, value.autoReplyContent)
        writer.name("demand_info")
        // Optional properties are written even when null. Whether a key with a null value appears
        // in the output depends on the sub-adapter and on the writer's serializeNulls setting.
        this.demandInfoAdapter.toJson(writer, value.demandInfo)
        writer.name("tips")
        this.tipsAdapter.toJson(writer, value.tips)
        writer.name("age_limit")
        this.saleAgeScopesAdapter.toJson(writer, value.saleAgeScopes)
        writer.name("audio_file")
        this.audioFileConfigAdapter.toJson(writer, value.audioFileConfig)
        writer.name("follow_limit")
        this.fileFormatAdapter.toJson(writer, value.followerLimits)
        writer.name("cooperation_limit")
        this.fileFormatAdapter.toJson(writer, value.buyerLimits)
        writer.name("badge_limit")
        this.badgeLimitsAdapter.toJson(writer, value.badgeLimits)
        writer.name("prefer_labels_config")
        this.preferenceSettingAdapter.toJson(writer, value.preferenceSetting)
        writer.name("category")
        this.productTypesAdapter.toJson(writer, value.productTypes)
        writer.name("goods_category_intro")
        // Written even when it holds the class default, so a value built through the defaulting
        // path reads back through the direct path, with bit 19 cleared.
        this.productTypesIntroTipsAdapter.toJson(writer, value.productTypesIntroTips)
        writer.name("new_customer_limit")
        this.newCustomerLimitAdapter.toJson(writer, value.newCustomerLimit)
        writer.name("sale_method")
        this.saleMethodsAdapter.toJson(writer, value.saleMethods)
        writer.name("artist_norm_quiz")
        this.artistStandardizedAssessmentAdapter.toJson(writer, value.artistStandardizedAssessment)
        writer.name("goods_added_service_setting")
        this.premiumServiceConfigAdapter.toJson(writer, value.premiumServiceConfig)
        writer.name("payee_guide_text")
        this.walletBindTipAdapter.toJson(writer, value.walletBindTip)
        writer.name("usd_exchange_rates")
        this.usdExchangeRateAdapter.toJson(writer, value.usdExchangeRate)
        writer.name("description_max")
        this.descriptionMaxAdapter.toJson(writer, value.descriptionMax)
        writer.name("auction_payee_text")
        // Shares walletBindTipAdapter with payee_guide_text, but writes the separate
        // auctionRequiredPayeeTip value.
        this.walletBindTipAdapter.toJson(writer, value.auctionRequiredPayeeTip)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, which is useful when adapters are printed
     * while debugging. The capacity of 40 only presizes the builder.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("ProductParamConfig")
            append(')')
        }
    }
}
