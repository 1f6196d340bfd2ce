/*
 * Converts between the snake_case JSON object of a product and ProductForOrder using Moshi. Each
 * JSON key maps by its index in options to one constructor argument, decoded by a per-type
 * delegate adapter that several fields of the same type share. fromJson collects values into
 * locals and rejects nulls and absences for the five non-null fields. It records in mask0 whether
 * the two fields with Kotlin defaults appeared, then calls either the constructor directly or the
 * synthetic defaults constructor, which is found once by reflection and cached in constructorRef.
 * toJson writes all 22 keys back in the same fixed order.
 */
package com.netease.huajia.product_orders

import app.order.file.PayType
import app.product.model.ArtworkAuthorizationScope
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.PremiumService
import com.netease.huajia.products.model.PremiumServiceConfig
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
class ProductForOrderJsonAdapter(moshi: Moshi) : JsonAdapter<ProductForOrder>() {
    /**
     * The order of names here fixes the index that selectName returns, so each branch in
     * fromJson's when must stay aligned with its name; for example "category" is index 6 and fills
     * type. A new key is appended here and given its own branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "name_translations", "artwork_authority_scope", "artwork_authority_scope_desc",
            "price", "category", "category_desc", "category_tip", "category_tags",
            "delivery_delay", "delivery_delay_desc", "auto_delivery", "cover_image",
            "work_step_desc", "version", "plans", "service_fee_option", "goods_added_service_data",
            "goods_added_service_setting", "artwork_files", "follow_limit")

    /**
     * Shared String delegate for id, name and category_desc; all three are non-null in
     * ProductForOrder, so fromJson follows each read with a null check.
     */
    private val productIdAdapter: JsonAdapter<String? > = moshi.adapter(String::class.java, emptySet(),
            "productId")

    private val nameTranslationsAdapter: JsonAdapter<Translations? > =
            moshi.adapter(Translations::class.java, emptySet(), "nameTranslations")

    private val copyrightUseAdapter: JsonAdapter<ArtworkAuthorizationScope? > =
            moshi.adapter(ArtworkAuthorizationScope::class.java, emptySet(),
            "copyrightUse")

    /**
     * String delegate reused for every nullable string key: artwork_authority_scope_desc,
     * category_tip, delivery_delay_desc, work_step_desc and version.
     */
    private val copyrightUseDescAdapter: JsonAdapter<String? > = moshi.adapter(String::class.java,
            emptySet(), "copyrightUseDesc")

    /**
     * Boxed Long delegate, so a JSON null decodes to null instead of failing; delivery_delay is
     * read with it too.
     */
    private val priceAdapter: JsonAdapter<Long? > = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "price")

    private val typeAdapter: JsonAdapter<ProductType? > = moshi.adapter(ProductType::class.java,
            emptySet(), "type")

    /**
     * The parameterized List<Tag> type lets Moshi build the element adapter for Tag.
     */
    private val categoryTagsAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Tag::class.java), emptySet(), "categoryTags")

    private val isAutoDeliveryAdapter: JsonAdapter<Boolean? > = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isAutoDelivery")

    private val coverImageAdapter: JsonAdapter<Media? > = moshi.adapter(Media::class.java,
            emptySet(), "coverImage")

    private val deliveryStagesAdapter: JsonAdapter<List<DeliveryStage>? > =
            moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryStage::class.java),
            emptySet(), "deliveryStages")

    private val serviceFeeTypeAdapter: JsonAdapter<PayType? > = moshi.adapter(PayType::class.java,
            emptySet(), "serviceFeeType")

    private val premiumServiceAdapter: JsonAdapter<PremiumService? > =
            moshi.adapter(PremiumService::class.java, emptySet(), "premiumService")

    private val premiumServiceConfigAdapter: JsonAdapter<PremiumServiceConfig? > =
            moshi.adapter(PremiumServiceConfig::class.java, emptySet(),
            "premiumServiceConfig")

    private val artworkFilesAdapter: JsonAdapter<List<Media>? > = moshi.adapter(Types.newParameterizedType(List::class.java,
            Media::class.java), emptySet(), "artworkFiles")

    /**
     * Boxed Int so follow_limit may decode to null; the same boxed type appears in the reflective
     * constructor lookup.
     */
    private val followerLimitedDMAdapter: JsonAdapter<Int? > = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "followerLimitedDM")

    @Volatile
    private var constructorRef: Constructor<ProductForOrder>? = null

    /**
     * Reads one JSON object; a repeated key overwrites the earlier value. Required fields fail in
     * two ways: an explicit JSON null throws unexpectedNull as soon as it is read, while a key
     * that never appears throws missingProperty after endObject.
     */
    public override fun fromJson(reader: JsonReader): ProductForOrder? {
        var productId: String? = null
        var name: String? = null
        var nameTranslations: Translations? = null
        var copyrightUse: ArtworkAuthorizationScope? = null
        var copyrightUseDesc: String? = null
        var price: Long? = null
        var type: ProductType? = null
        var typeDescription: String? = null
        var typeExplainTip: String? = null
        var categoryTags: List<Tag>? = null
        var deadlineHours: Long? = null
        var productAttributeTag: String? = null
        var isAutoDelivery: Boolean? = null
        var coverImage: Media? = null
        var workStepDesc: String? = null
        var previewOrderVersion: String? = null
        var deliveryStages: List<DeliveryStage>? = null
        var serviceFeeType: PayType? = null
        var premiumService: PremiumService? = null
        var premiumServiceConfig: PremiumServiceConfig? = null
        var artworkFiles: List<Media>? = null
        var followerLimitedDM: Int? = null
        // Every bit set means use the default for every parameter; bit 2 (nameTranslations) and
        // bit 21 (followerLimitedDM) are cleared when their keys appear, matching their positions
        // in the constructor's argument list.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName comes before skipValue so the reader moves past both the unmatched
                    // key and its value.
                    reader.skipValue()
                }
                0 -> {
                    productId = productIdAdapter.fromJson(reader)
                    if (productId == null) {
                        // Fails at the explicit null, with the reader's current path, rather than
                        // later as a missing property.
                        throw Util.unexpectedNull("productId", "id", reader)
                    }
                }
                1 -> {
                    // Wonky, shouldn't be null.
                    name = productIdAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    // Field present: clear its default-value bit in mask0.
                    nameTranslations = nameTranslationsAdapter.fromJson(reader)
                    // 0xfffffffb clears only bit 2 (value 4); the bit is cleared even when the
                    // value read is null, so an explicit null replaces the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    copyrightUse = copyrightUseAdapter.fromJson(reader)
                }
                4 -> {
                    copyrightUseDesc = copyrightUseDescAdapter.fromJson(reader)
                }
                5 -> {
                    price = priceAdapter.fromJson(reader)
                }
                6 -> {
                    // Wonky, shouldn't be null.
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "category", reader)
                    }
                }
                7 -> {
                    // Wonky, shouldn't be null.
                    typeDescription = productIdAdapter.fromJson(reader)
                    if (typeDescription == null) {
                        throw Util.unexpectedNull("typeDescription", "category_desc", reader)
                    }
                }
                8 -> {
                    typeExplainTip = copyrightUseDescAdapter.fromJson(reader)
                }
                9 -> {
                    categoryTags = categoryTagsAdapter.fromJson(reader)
                }
                10 -> {
                    deadlineHours = priceAdapter.fromJson(reader)
                }
                11 -> {
                    productAttributeTag = copyrightUseDescAdapter.fromJson(reader)
                }
                12 -> {
                    isAutoDelivery = isAutoDeliveryAdapter.fromJson(reader)
                }
                13 -> {
                    // Wonky, shouldn't be null.
                    coverImage = coverImageAdapter.fromJson(reader)
                    if (coverImage == null) {
                        throw Util.unexpectedNull("coverImage", "cover_image", reader)
                    }
                }
                14 -> {
                    workStepDesc = copyrightUseDescAdapter.fromJson(reader)
                }
                15 -> {
                    previewOrderVersion = copyrightUseDescAdapter.fromJson(reader)
                }
                16 -> {
                    deliveryStages = deliveryStagesAdapter.fromJson(reader)
                }
                17 -> {
                    serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                }
                18 -> {
                    premiumService = premiumServiceAdapter.fromJson(reader)
                }
                19 -> {
                    premiumServiceConfig = premiumServiceConfigAdapter.fromJson(reader)
                }
                20 -> {
                    artworkFiles = artworkFilesAdapter.fromJson(reader)
                }
                21 -> {
                    // Field present: clear its default-value bit in mask0.
                    followerLimitedDM = followerLimitedDMAdapter.fromJson(reader)
                    // 0xffdfffff clears only bit 21 (value 0x200000), the 22nd constructor
                    // argument.
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 21 removed equals 0xffdffffb. Example: a body with follow_limit but
        // no name_translations leaves mask0 at 0xffdfffff, so the reflective branch runs and
        // nameTranslations takes its default.
        if ( mask0 == (0xffdffffb).toInt() ) {
            // All parameters with Kotlin default values are present, take fast path.
            if (productId == null) {
                // Absent required keys are detected here rather than in the loop; these checks
                // also smart-cast the locals to non-null for the constructor call.
                throw Util.missingProperty("productId", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (type == null) {
                throw Util.missingProperty("type", "category", reader)
            }
            if (typeDescription == null) {
                throw Util.missingProperty("typeDescription", "category_desc", reader)
            }
            if (coverImage == null) {
                throw Util.missingProperty("coverImage", "cover_image", reader)
            }
            // Every other nullable field whose key was absent is passed as null.
            return ProductForOrder(
                productId = productId,
                name = name,
                nameTranslations = nameTranslations,
                copyrightUse = copyrightUse,
                copyrightUseDesc = copyrightUseDesc,
                price = price,
                type = type,
                typeDescription = typeDescription,
                typeExplainTip = typeExplainTip,
                categoryTags = categoryTags,
                deadlineHours = deadlineHours,
                productAttributeTag = productAttributeTag,
                isAutoDelivery = isAutoDelivery,
                coverImage = coverImage,
                workStepDesc = workStepDesc,
                previewOrderVersion = previewOrderVersion,
                deliveryStages = deliveryStages,
                serviceFeeType = serviceFeeType,
                premiumService = premiumService,
                premiumServiceConfig = premiumServiceConfig,
                artworkFiles = artworkFiles,
                followerLimitedDM = followerLimitedDM
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProductForOrder> = this.constructorRef ?:
                    ProductForOrder::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Translations::class.java, ArtworkAuthorizationScope::class.java,
                    String::class.java, Long::class.javaObjectType, ProductType::class.java,
                    String::class.java, String::class.java, List::class.java,
                    Long::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                    Media::class.java, String::class.java, String::class.java,
                    List::class.java, PayType::class.java, PremiumService::class.java,
                    PremiumServiceConfig::class.java, List::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Stores the constructor whose parameters are the 22 field types, then an
                        // int for mask0 and the DEFAULT_CONSTRUCTOR_MARKER type; later slow-path
                        // parses reuse it from constructorRef.
                        this.constructorRef = it
            }
            // The lookup runs before these checks, so even a body missing a required key resolves
            // and caches the constructor before the exception is thrown.
            if (productId == null) {
                throw Util.missingProperty("productId", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (type == null) {
                throw Util.missingProperty("type", "category", reader)
            }
            if (typeDescription == null) {
                throw Util.missingProperty("typeDescription", "category_desc", reader)
            }
            if (coverImage == null) {
                throw Util.missingProperty("coverImage", "cover_image", reader)
            }
            // Call the synthetic constructor with the mask and a trailing null marker.
            return localConstructor.newInstance(productId, name, nameTranslations, copyrightUse,
                    copyrightUseDesc, price, type, typeDescription, typeExplainTip, categoryTags,
                    deadlineHours, productAttributeTag, isAutoDelivery, coverImage, workStepDesc,
                    previewOrderVersion, deliveryStages, serviceFeeType, premiumService,
                    premiumServiceConfig, artworkFiles, followerLimitedDM, mask0,
                    null)
        }
    }

    /**
     * Writes keys in the same order as options through the shared delegates, passing every field,
     * including null ones, to its delegate; only a null ProductForOrder itself is rejected.
     */
    public override fun toJson(writer: JsonWriter, value: ProductForOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.productIdAdapter.toJson(writer, value.productId)
        writer.name("name")
        this.productIdAdapter.toJson(writer, value.name)
        writer.name("name_translations")
        this.nameTranslationsAdapter.toJson(writer, value.nameTranslations)
        writer.name("artwork_authority_scope")
        this.copyrightUseAdapter.toJson(writer, value.copyrightUse)
        writer.name("artwork_authority_scope_desc")
        this.copyrightUseDescAdapter.toJson(writer, value.copyrightUseDesc)
        writer.name("price")
        this.priceAdapter.toJson(writer, value.price)
        writer.name("category")
        this.typeAdapter.toJson(writer, value.type)
        writer.name("category_desc")
        this.productIdAdapter.toJson(writer, value.typeDescription)
        writer.name("category_tip")
        this.copyrightUseDescAdapter.toJson(writer, value.typeExplainTip)
        writer.name("category_tags")
        this.categoryTagsAdapter.toJson(writer, value.categoryTags)
        writer.name("delivery_delay")
        this.priceAdapter.toJson(writer, value.deadlineHours)
        writer.name("delivery_delay_desc")
        this.copyrightUseDescAdapter.toJson(writer, value.productAttributeTag)
        writer.name("auto_delivery")
        this.isAutoDeliveryAdapter.toJson(writer, value.isAutoDelivery)
        writer.name("cover_image")
        this.coverImageAdapter.toJson(writer, value.coverImage)
        writer.name("work_step_desc")
        this.copyrightUseDescAdapter.toJson(writer, value.workStepDesc)
        writer.name("version")
        this.copyrightUseDescAdapter.toJson(writer, value.previewOrderVersion)
        writer.name("plans")
        this.deliveryStagesAdapter.toJson(writer, value.deliveryStages)
        writer.name("service_fee_option")
        this.serviceFeeTypeAdapter.toJson(writer, value.serviceFeeType)
        writer.name("goods_added_service_data")
        this.premiumServiceAdapter.toJson(writer, value.premiumService)
        writer.name("goods_added_service_setting")
        this.premiumServiceConfigAdapter.toJson(writer, value.premiumServiceConfig)
        writer.name("artwork_files")
        this.artworkFilesAdapter.toJson(writer, value.artworkFiles)
        writer.name("follow_limit")
        this.followerLimitedDMAdapter.toJson(writer, value.followerLimitedDM)
        writer.endObject()
    }

    public override fun toString(): String {
        // Capacity 37 is exactly the length of the result: 21 for "GeneratedJsonAdapter(", 15 for
        // "ProductForOrder" and 1 for the closing parenthesis.
        return buildString(37) {
                append("GeneratedJsonAdapter(").append("ProductForOrder").append(')')
            }
    }
}
