/*
 * Converts AndroidConfig to and from a JSON object with 27 optional sections, handing each
 * section's value to a nested Moshi adapter fetched once in the constructor. fromJson walks the
 * object's keys and matches each one by index against a fixed name table. It stores the decoded
 * value and, for indexes 2 to 26, clears one bit of a presence mask. After the object closes, a
 * mask showing that all of those keys were read selects the plain constructor. Otherwise a
 * reflected default-arguments constructor, cached across calls, lets parameters whose keys were
 * not read take their declared defaults. toJson writes all 27 keys back in the same order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only during construction, to look up the nested adapters. After that
 * the adapter keeps only those adapters and the constructor it finds later, so one instance can
 * serve every AndroidConfig read or written.
 */
public class AndroidConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AndroidConfig>() {
    /**
     * The order of these names fixes the index selectName returns, so it must match the when
     * branches in fromJson: "features" is 0 and "wide_color_gamut" is 26.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("features",
        "image_fetcher",
        "image_loader",
        "web",
        "auth",
        "log_upload",
        "request",
        "image_viewer",
        "search_config",
        "text_config",
        "nim",
        "dalrerex",
        "character_card",
        "physical",
        "order",
        "image_transform",
        "translator",
        "theme_skin",
        "price_list",
        "epay_sdk",
        "auction",
        "product_order",
        "version",
        "antom_pay",
        "dm",
        "device",
        "wide_color_gamut")

    /**
     * Each section adapter comes from moshi.adapter with no qualifier annotations. The third
     * argument is the Kotlin property name, which Moshi includes in lookup error messages. For
     * several fields it differs from the JSON key in options, for example image_fetcher versus
     * imageFetcher.
     */
    private val featuresAdapter: JsonAdapter<ConfiguredFeatures?> =
        moshi.adapter(ConfiguredFeatures::class.java, emptySet(), "features")

    private val imageFetcherAdapter: JsonAdapter<ImageFetcherConfig?> =
        moshi.adapter(ImageFetcherConfig::class.java, emptySet(), "imageFetcher")

    private val imageLoaderAdapter: JsonAdapter<ImageLoaderConfig?> =
        moshi.adapter(ImageLoaderConfig::class.java, emptySet(), "imageLoader")

    private val webAdapter: JsonAdapter<WebConfig?> =
        moshi.adapter(WebConfig::class.java, emptySet(), "web")

    private val authAdapter: JsonAdapter<CreatorAuthConfig?> =
        moshi.adapter(CreatorAuthConfig::class.java, emptySet(), "auth")

    private val logUploadAdapter: JsonAdapter<LogUploadConfig?> =
        moshi.adapter(LogUploadConfig::class.java, emptySet(), "logUpload")

    private val requestAdapter: JsonAdapter<RequestConfig?> =
        moshi.adapter(RequestConfig::class.java, emptySet(), "request")

    private val imageViewerAdapter: JsonAdapter<ImageViewerConfig?> =
        moshi.adapter(ImageViewerConfig::class.java, emptySet(), "imageViewer")

    private val searchAdapter: JsonAdapter<SearchConfig?> =
        moshi.adapter(SearchConfig::class.java, emptySet(), "search")

    private val textAdapter: JsonAdapter<TextConfig?> =
        moshi.adapter(TextConfig::class.java, emptySet(), "text")

    private val nimAdapter: JsonAdapter<NimConfig?> =
        moshi.adapter(NimConfig::class.java, emptySet(), "nim")

    private val dalrerexAdapter: JsonAdapter<DalrerexConfig?> =
        moshi.adapter(DalrerexConfig::class.java, emptySet(), "dalrerex")

    private val characterCardAdapter: JsonAdapter<CharacterCardConfig?> =
        moshi.adapter(CharacterCardConfig::class.java, emptySet(), "characterCardConfig")

    private val physicalAdapter: JsonAdapter<PhysicalConfig?> =
        moshi.adapter(PhysicalConfig::class.java, emptySet(), "physicalConfig")

    private val orderAdapter: JsonAdapter<OrderConfig?> =
        moshi.adapter(OrderConfig::class.java, emptySet(), "orderConfig")

    private val imageTransformAdapter: JsonAdapter<ImageTransformConfig?> =
        moshi.adapter(ImageTransformConfig::class.java, emptySet(), "imageTransformConfig")

    private val translatorAdapter: JsonAdapter<TranslatorConfig?> =
        moshi.adapter(TranslatorConfig::class.java, emptySet(), "translator")

    private val themeSkinAdapter: JsonAdapter<ThemeSkinConfig?> =
        moshi.adapter(ThemeSkinConfig::class.java, emptySet(), "themeSkin")

    private val priceListAdapter: JsonAdapter<PriceListConfig?> =
        moshi.adapter(PriceListConfig::class.java, emptySet(), "priceListConfig")

    private val epaySdkAdapter: JsonAdapter<EPaySdkConfig?> =
        moshi.adapter(EPaySdkConfig::class.java, emptySet(), "ePaySdkConfig")

    private val auctionAdapter: JsonAdapter<AuctionProductConfig?> =
        moshi.adapter(AuctionProductConfig::class.java, emptySet(), "auctionProductConfig")

    private val productOrderAdapter: JsonAdapter<ProductOrderConfig?> =
        moshi.adapter(ProductOrderConfig::class.java, emptySet(), "productOrderConfig")

    private val versionAdapter: JsonAdapter<VersionUpgradeConfig?> =
        moshi.adapter(VersionUpgradeConfig::class.java, emptySet(), "version")

    private val antomPayAdapter: JsonAdapter<AntomPayConfig?> =
        moshi.adapter(AntomPayConfig::class.java, emptySet(), "antomPayConfig")

    private val dmAdapter: JsonAdapter<DMConfig?> =
        moshi.adapter(DMConfig::class.java, emptySet(), "dm")

    /**
     * The JSON key is "device", but the local, the property and the constructor argument are all
     * named deviceHacks, and toJson maps it back the same way.
     */
    private val deviceAdapter: JsonAdapter<DeviceConfig?> =
        moshi.adapter(DeviceConfig::class.java, emptySet(), "deviceHacks")

    /**
     * javaObjectType asks for the boxed Boolean, so the adapter's type is Boolean? and can carry
     * the null that enableWideColorGamut allows.
     */
    private val wideColorGamutAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableWideColorGamut")

    @Volatile
    private var constructorCache: Constructor<AndroidConfig>? = null

    /**
     * Requires the reader to be at a JSON object and consumes it through its closing brace. Keys
     * may come in any order, and a key that appears twice keeps its later value. Unknown keys are
     * skipped, so extra fields do not stop the read. An exception from a nested adapter or a
     * malformed stream propagates, and no AndroidConfig is built.
     */
    public override fun fromJson(reader: JsonReader): AndroidConfig {
        // Starts with every bit set. Reading key index i (from 2 to 26) clears bit i to show that
        // the value was given.
        var mask0 = -1
        // All locals start null. For indexes 2 to 26, a key that never appears leaves its local
        // null, and the mask check after the loop decides whether that null or the declared
        // default reaches AndroidConfig.
        var features: ConfiguredFeatures? = null
        var imageFetcher: ImageFetcherConfig? = null
        var imageLoader: ImageLoaderConfig? = null
        var web: WebConfig? = null
        var auth: CreatorAuthConfig? = null
        var logUpload: LogUploadConfig? = null
        var request: RequestConfig? = null
        var imageViewer: ImageViewerConfig? = null
        var search: SearchConfig? = null
        var text: TextConfig? = null
        var nim: NimConfig? = null
        var dalrerex: DalrerexConfig? = null
        var characterCard: CharacterCardConfig? = null
        var physical: PhysicalConfig? = null
        var order: OrderConfig? = null
        var imageTransform: ImageTransformConfig? = null
        var translator: TranslatorConfig? = null
        var themeSkin: ThemeSkinConfig? = null
        var priceList: PriceListConfig? = null
        var epaySdk: EPaySdkConfig? = null
        var auction: AuctionProductConfig? = null
        var productOrder: ProductOrderConfig? = null
        var version: VersionUpgradeConfig? = null
        var antomPay: AntomPayConfig? = null
        var dm: DMConfig? = null
        var deviceHacks: DeviceConfig? = null
        var enableWideColorGamut: Boolean? = null
        // Moshi throws here if the next token does not begin an object, for example when the
        // payload is a JSON array or a bare string.
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match this returns the key's position in options and consumes the name. On no
            // match it returns -1 and leaves the name unread, which is why the -1 branch must skip
            // the name before the value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, nested objects and arrays included, so the loop
                    // resumes at the next key.
                    reader.skipValue()
                }
                // Indexes 0 and 1 store their values but leave the mask untouched. Bits 0 and 1
                // therefore stay set, and the all-present check after the loop never depends on
                // features or image_fetcher.
                0 -> features = this.featuresAdapter.fromJson(reader)
                1 -> imageFetcher = this.imageFetcherAdapter.fromJson(reader)
                2 -> {
                    // The bit is cleared after the value is read, whatever that value is. A key
                    // whose adapter returns null still counts as given, so the constructor
                    // receives null instead of the default. A value that fails to parse throws
                    // before the mask changes.
                    imageLoader = this.imageLoaderAdapter.fromJson(reader)
                    // $mask &= 0x4.inv()
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    web = this.webAdapter.fromJson(reader)
                    // $mask &= 0x8.inv()
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    auth = this.authAdapter.fromJson(reader)
                    // $mask &= 0x10.inv()
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    logUpload = this.logUploadAdapter.fromJson(reader)
                    // $mask &= 0x20.inv()
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    request = this.requestAdapter.fromJson(reader)
                    // $mask &= 0x40.inv()
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    imageViewer = this.imageViewerAdapter.fromJson(reader)
                    // $mask &= 0x80.inv()
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    search = this.searchAdapter.fromJson(reader)
                    // $mask &= 0x100.inv()
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    text = this.textAdapter.fromJson(reader)
                    // $mask &= 0x200.inv()
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    nim = this.nimAdapter.fromJson(reader)
                    // $mask &= 0x400.inv()
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    dalrerex = this.dalrerexAdapter.fromJson(reader)
                    // $mask &= 0x800.inv()
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    characterCard = this.characterCardAdapter.fromJson(reader)
                    // $mask &= 0x1000.inv()
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    physical = this.physicalAdapter.fromJson(reader)
                    // $mask &= 0x2000.inv()
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    order = this.orderAdapter.fromJson(reader)
                    // $mask &= 0x4000.inv()
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    imageTransform = this.imageTransformAdapter.fromJson(reader)
                    // $mask &= 0x8000.inv()
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    translator = this.translatorAdapter.fromJson(reader)
                    // $mask &= 0x10000.inv()
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    themeSkin = this.themeSkinAdapter.fromJson(reader)
                    // $mask &= 0x20000.inv()
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    priceList = this.priceListAdapter.fromJson(reader)
                    // $mask &= 0x40000.inv()
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> {
                    epaySdk = this.epaySdkAdapter.fromJson(reader)
                    // $mask &= 0x80000.inv()
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    auction = this.auctionAdapter.fromJson(reader)
                    // $mask &= 0x100000.inv()
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    productOrder = this.productOrderAdapter.fromJson(reader)
                    // $mask &= 0x200000.inv()
                    mask0 = mask0 and 0x200000.inv()
                }
                22 -> {
                    version = this.versionAdapter.fromJson(reader)
                    // $mask &= 0x400000.inv()
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    antomPay = this.antomPayAdapter.fromJson(reader)
                    // $mask &= 0x800000.inv()
                    mask0 = mask0 and 0x800000.inv()
                }
                24 -> {
                    dm = this.dmAdapter.fromJson(reader)
                    // $mask &= 0x1000000.inv()
                    mask0 = mask0 and 0x1000000.inv()
                }
                25 -> {
                    deviceHacks = this.deviceAdapter.fromJson(reader)
                    // $mask &= 0x2000000.inv()
                    mask0 = mask0 and 0x2000000.inv()
                }
                26 -> {
                    enableWideColorGamut = this.wideColorGamutAdapter.fromJson(reader)
                    // Bit 26 (0x4000000) is the highest bit used. Bits 27 to 31 are never cleared
                    // and stay set alongside bits 0 and 1.
                    mask0 = mask0 and 0x4000000.inv()
                }
            }
        }
        reader.endObject()
        // 0xf8000003 has bits 0, 1 and 27 to 31 set and bits 2 to 26 clear, which happens only
        // when every key from image_loader to wide_color_gamut was read. The literal is a Long
        // above Int.MAX_VALUE, so toInt() gives the same 32 bits as a negative Int. Example: if
        // only dm (bit 24, 0x1000000) is missing, mask0 is 0xf9000003, the test fails, and the
        // reflective path runs so dm can take its default.
        if (mask0 == 0xf8000003.toInt()) {
             // All parameters
            return AndroidConfig(
                features = features,
                imageFetcher = imageFetcher,
                imageLoader = imageLoader,
                web = web,
                auth = auth,
                logUpload = logUpload,
                request = request,
                imageViewer = imageViewer,
                search = search,
                text = text,
                nim = nim,
                dalrerex = dalrerex,
                characterCardConfig = characterCard,
                physicalConfig = physical,
                orderConfig = order,
                imageTransformConfig = imageTransform,
                translator = translator,
                themeSkin = themeSkin,
                priceListConfig = priceList,
                ePaySdkConfig = epaySdk,
                auctionProductConfig = auction,
                productOrderConfig = productOrder,
                version = version,
                antomPayConfig = antomPay,
                dm = dm,
                deviceHacks = deviceHacks,
                enableWideColorGamut = enableWideColorGamut,
            )
        } else {
            // Reflection with default parameters.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AndroidConfig> = this.constructorCache ?:
                    // Cache the reflection.
                    AndroidConfig::class.java.getDeclaredConstructor(
                        ConfiguredFeatures::class.java,
                        ImageFetcherConfig::class.java,
                        ImageLoaderConfig::class.java,
                        WebConfig::class.java,
                        CreatorAuthConfig::class.java,
                        LogUploadConfig::class.java,
                        RequestConfig::class.java,
                        ImageViewerConfig::class.java,
                        SearchConfig::class.java,
                        TextConfig::class.java,
                        NimConfig::class.java,
                        DalrerexConfig::class.java,
                        CharacterCardConfig::class.java,
                        PhysicalConfig::class.java,
                        OrderConfig::class.java,
                        ImageTransformConfig::class.java,
                        TranslatorConfig::class.java,
                        ThemeSkinConfig::class.java,
                        PriceListConfig::class.java,
                        EPaySdkConfig::class.java,
                        AuctionProductConfig::class.java,
                        ProductOrderConfig::class.java,
                        VersionUpgradeConfig::class.java,
                        AntomPayConfig::class.java,
                        DMConfig::class.java,
                        DeviceConfig::class.java,
                        Boolean::class.javaObjectType,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            constructorCache = it
                        }
            // Arguments must follow the parameter order of the getDeclaredConstructor lookup
            // above: the 27 values, then mask0, then null for the marker slot. In mask0, a set bit
            // i makes the synthetic constructor use parameter i's declared default instead of the
            // value passed. Adding a property means updating the options table, the when branches,
            // the 0xf8000003 constant and both argument lists together.
            return localConstructor.newInstance(
                features,
                imageFetcher,
                imageLoader,
                web,
                auth,
                logUpload,
                request,
                imageViewer,
                search,
                text,
                nim,
                dalrerex,
                characterCard,
                physical,
                order,
                imageTransform,
                translator,
                themeSkin,
                priceList,
                epaySdk,
                auction,
                productOrder,
                version,
                antomPay,
                dm,
                deviceHacks,
                enableWideColorGamut,
                mask0, // Default args bit mask
                null, // DefaultConstructorMarker
            )
        }
    }

    /**
     * Serializes a non-null AndroidConfig as one JSON object. A null value throws instead of
     * producing JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: AndroidConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each of the 27 keys is written in the same order as options, and the property value goes
        // to its section adapter even when null. When that adapter writes a null, the writer's
        // serializeNulls setting decides whether the key appears.
        writer.name("features")
        this.featuresAdapter.toJson(writer, value_.features)
        writer.name("image_fetcher")
        this.imageFetcherAdapter.toJson(writer, value_.imageFetcher)
        writer.name("image_loader")
        this.imageLoaderAdapter.toJson(writer, value_.imageLoader)
        writer.name("web")
        this.webAdapter.toJson(writer, value_.web)
        writer.name("auth")
        this.authAdapter.toJson(writer, value_.auth)
        writer.name("log_upload")
        this.logUploadAdapter.toJson(writer, value_.logUpload)
        writer.name("request")
        this.requestAdapter.toJson(writer, value_.request)
        writer.name("image_viewer")
        this.imageViewerAdapter.toJson(writer, value_.imageViewer)
        // From here on several property and key names differ, such as search to search_config and
        // characterCardConfig to character_card. Each pair must match the options table so that
        // written JSON reads back into the same fields.
        writer.name("search_config")
        this.searchAdapter.toJson(writer, value_.search)
        writer.name("text_config")
        this.textAdapter.toJson(writer, value_.text)
        writer.name("nim")
        this.nimAdapter.toJson(writer, value_.nim)
        writer.name("dalrerex")
        this.dalrerexAdapter.toJson(writer, value_.dalrerex)
        writer.name("character_card")
        this.characterCardAdapter.toJson(writer, value_.characterCardConfig)
        writer.name("physical")
        this.physicalAdapter.toJson(writer, value_.physicalConfig)
        writer.name("order")
        this.orderAdapter.toJson(writer, value_.orderConfig)
        writer.name("image_transform")
        this.imageTransformAdapter.toJson(writer, value_.imageTransformConfig)
        writer.name("translator")
        this.translatorAdapter.toJson(writer, value_.translator)
        writer.name("theme_skin")
        this.themeSkinAdapter.toJson(writer, value_.themeSkin)
        writer.name("price_list")
        this.priceListAdapter.toJson(writer, value_.priceListConfig)
        writer.name("epay_sdk")
        this.epaySdkAdapter.toJson(writer, value_.ePaySdkConfig)
        writer.name("auction")
        this.auctionAdapter.toJson(writer, value_.auctionProductConfig)
        writer.name("product_order")
        this.productOrderAdapter.toJson(writer, value_.productOrderConfig)
        writer.name("version")
        this.versionAdapter.toJson(writer, value_.version)
        writer.name("antom_pay")
        this.antomPayAdapter.toJson(writer, value_.antomPayConfig)
        writer.name("dm")
        this.dmAdapter.toJson(writer, value_.dm)
        writer.name("device")
        this.deviceAdapter.toJson(writer, value_.deviceHacks)
        writer.name("wide_color_gamut")
        this.wideColorGamutAdapter.toJson(writer, value_.enableWideColorGamut)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 13 for the class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("AndroidConfig").append(')')
    }
}
