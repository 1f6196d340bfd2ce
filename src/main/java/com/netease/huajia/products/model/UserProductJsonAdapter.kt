/*
 * Reads and writes UserProduct as JSON with Moshi, pairing each of 28 snake_case keys with one
 * constructor argument. Reading makes a single pass over the object: selectName turns each key
 * into an index, the matching delegate adapter decodes the value into a local, and for eleven of
 * the keys a bit in an Int mask is cleared to record that the key was seen. After the object
 * closes, four required values are checked. The mask then decides between the plain constructor
 * and Kotlin's defaults constructor, which is found by reflection once and cached. Writing emits
 * every key in the same order.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.translation.model.Translations
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import app.media2.AudioType
import app.product.model.ProductStatus

/**
 * Each delegate adapter below is built once per instance from the Moshi passed in. Several serve
 * more than one field of the same type, so changing one of them affects every field that shares
 * it.
 */
public class UserProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserProduct>() {
    /**
     * A name's position in this list is what selectName returns and what the when in fromJson
     * switches on. Inserting, removing or reordering a name shifts every later branch; e.g.
     * "category" sits at index 17 and lands in productType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("unique_id", "id", "name",
            "name_translations", "price", "original_price", "category_desc", "user", "cover_image",
            "sold_count", "sales_desc", "media_tag_type", "publish_status", "publish_status_desc",
            "price_change_amount", "stock", "model_type", "category", "delivery_delay_desc",
            "scheduled_sale_time_desc", "auction_status_desc", "auction_status_icon",
            "auction_status_color", "is_auction_end", "auction_goods_version_id", "hot_support",
            "average_score", "follow_count_str")

    /**
     * Nullable String adapter reused for uniqueId and for every optional text field, in both
     * fromJson and toJson.
     */
    private val uniqueIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "uniqueId")

    /**
     * Non-null String adapter shared by id and name; a JSON null for either becomes an
     * unexpectedNull error rather than being stored.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nameTranslationsAdapter: JsonAdapter<Translations?> =
            moshi.adapter(Translations::class.java, emptySet(), "nameTranslationsDM")

    /**
     * Built from Long::class.java, the primitive long class, unlike the boxed javaObjectType used
     * for the nullable Long fields.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "priceCents")

    /**
     * Boxed Long adapter shared by original_price, price_change_amount and stock; an absent or
     * null key leaves each of these null.
     */
    private val originalPriceCentsAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "originalPriceCents")

    private val sellerInfoAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
            emptySet(), "sellerInfo")

    private val coverImageAdapter: JsonAdapter<Media> =
            moshi.adapter(Media::class.java, emptySet(), "coverImage")

    /**
     * Boxed Int adapter shared by sold_count and model_type.
     */
    private val soldCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "soldCount")

    private val mediaTagTypeAdapter: JsonAdapter<AudioType?> =
            moshi.adapter(AudioType::class.java, emptySet(), "mediaTagType")

    private val publishStatusAdapter: JsonAdapter<ProductStatus?> =
            moshi.adapter(ProductStatus::class.java, emptySet(), "publishStatus")

    private val productTypeAdapter: JsonAdapter<ProductType?> =
            moshi.adapter(ProductType::class.java, emptySet(), "productType")

    private val isAuctionFinishedAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAuctionFinished")

    private val averageScoreAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "averageScore")

    @Volatile
    private var constructorCache: Constructor<UserProduct>? = null

    /**
     * Capacity 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 11
     * for "UserProduct" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UserProduct").append(')')
    }

    /**
     * Each local starts null, so a missing key can be told apart from one that was read. A key
     * that appears twice keeps only its last value.
     */
    public override fun fromJson(reader: JsonReader): com.netease.huajia.products.model.UserProduct {
        // Starts as -1, with all 32 bits set. A cleared bit marks a tracked argument whose key
        // appeared, and the bit number equals the argument's position, so all 28 positions fit in
        // one Int.
        var mask0 = -1
        var uniqueId: String? = null
        var id: String? = null
        var name: String? = null
        var nameTranslations: Translations? = null
        var priceCents: Long? = null
        var originalPriceCents: Long? = null
        var categoryDesc: String? = null
        var sellerInfo: BasicUser? = null
        var coverImage: Media? = null
        var soldCount: Int? = null
        var salesDesc: String? = null
        var mediaTagType: AudioType? = null
        var publishStatus: ProductStatus? = null
        var publishStatusDesc: String? = null
        var priceChangeAmountCents: Long? = null
        var stock: Long? = null
        var modelType: Int? = null
        var productType: ProductType? = null
        var productAttributeTag: String? = null
        var scheduledSaleDesc: String? = null
        var auctionTagDesc: String? = null
        var auctionTagIconUrl: String? = null
        var auctionTagTextColorHex: String? = null
        var isAuctionFinished: Boolean? = null
        var auctionProductSnapshotId: String? = null
        var hotSupport: String? = null
        var averageScore: Float? = null
        var followCountStr: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options and consumes the name, or returns -1 without
            // consuming it when the key is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    uniqueId = uniqueIdAdapter.fromJson(reader)
                }
                1 -> {
                    // If the key is present with a JSON null, this fails at once; an absent key is
                    // only reported after the whole object has been read.
                    id = idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    name = idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    nameTranslations = nameTranslationsAdapter.fromJson(reader)
                }
                4 -> {
                    priceCents = priceCentsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("priceCents", "price", reader)
                }
                5 -> {
                    originalPriceCents = originalPriceCentsAdapter.fromJson(reader)
                }
                6 -> {
                    categoryDesc = uniqueIdAdapter.fromJson(reader)
                    // categoryDesc is argument 6, so 0xffffffbf clears bit 6 (0x40). The bit drops
                    // even when the value read was null, so an explicit null is passed in place of
                    // the default.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    sellerInfo = sellerInfoAdapter.fromJson(reader)
                }
                8 -> {
                    coverImage = coverImageAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }
                9 -> {
                    soldCount = soldCountAdapter.fromJson(reader)
                }
                10 -> {
                    salesDesc = uniqueIdAdapter.fromJson(reader)
                }
                11 -> {
                    mediaTagType = mediaTagTypeAdapter.fromJson(reader)
                }
                12 -> {
                    publishStatus = publishStatusAdapter.fromJson(reader)
                }
                13 -> {
                    publishStatusDesc = uniqueIdAdapter.fromJson(reader)
                }
                14 -> {
                    priceChangeAmountCents = originalPriceCentsAdapter.fromJson(reader)
                }
                15 -> {
                    stock = originalPriceCentsAdapter.fromJson(reader)
                }
                16 -> {
                    modelType = soldCountAdapter.fromJson(reader)
                }
                17 -> {
                    productType = productTypeAdapter.fromJson(reader)
                }
                18 -> {
                    productAttributeTag = uniqueIdAdapter.fromJson(reader)
                    // From here the cleared bits run consecutively: argument 18 clears bit 18
                    // (0xfffbffff), argument 19 clears bit 19, and so on up to followCountStr at
                    // argument 27, bit 27.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    scheduledSaleDesc = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    auctionTagDesc = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    auctionTagIconUrl = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    auctionTagTextColorHex = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    // Boxed adapter, so a JSON null is kept as null; as with the others, the key's
                    // presence, not its value, clears bit 23.
                    isAuctionFinished = isAuctionFinishedAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    auctionProductSnapshotId = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    hotSupport = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    averageScore = averageScoreAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    followCountStr = uniqueIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                -1 -> {
                    // selectName left the unknown name unread, so it is skipped before its value;
                    // a nested object or array under an unknown key is skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xf003ffbf is -1 with exactly bits 6 and 18 through 27 cleared, meaning every tracked
        // key was present and the primary constructor can be called directly. One missing key,
        // e.g. no hot_support, leaves bit 25 set and sends control to the reflective branch.
        if (mask0 == 0xf003ffbf.toInt()) {
            // These checks run only after endObject, so an absent required key is reported as
            // missing rather than as null. Their order decides which of several missing keys is
            // named first.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (priceCents == null) {
                throw Util.missingProperty("priceCents", "price", reader)
            }
            if (coverImage == null) {
                throw Util.missingProperty("coverImage", "cover_image", reader)
            }
            // Arguments are positional and must follow UserProduct's constructor order exactly.
            return UserProduct(
                uniqueId,
                id,
                name,
                nameTranslations,
                priceCents,
                originalPriceCents,
                categoryDesc,
                sellerInfo,
                coverImage,
                soldCount,
                salesDesc,
                mediaTagType,
                publishStatus,
                publishStatusDesc,
                priceChangeAmountCents,
                stock,
                modelType,
                productType,
                productAttributeTag,
                scheduledSaleDesc,
                auctionTagDesc,
                auctionTagIconUrl,
                auctionTagTextColorHex,
                isAuctionFinished,
                auctionProductSnapshotId,
                hotSupport,
                averageScore,
                followCountStr,
            )
        } else {
            // The parameter types mirror the 28 constructor arguments in order, with price as
            // primitive long, then two extras: the Int mask and the marker class. Any change to
            // UserProduct's constructor needs this list and the mask constants updated together,
            // or getDeclaredConstructor finds no match.
            val localConstructor: Constructor<UserProduct> = this.constructorCache
                    ?: UserProduct::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,Translations::class.java,Long::class.javaPrimitiveType,Long::class.javaObjectType,String::class.java,BasicUser::class.java,Media::class.java,Int::class.javaObjectType,String::class.java,AudioType::class.java,ProductStatus::class.java,String::class.java,Long::class.javaObjectType,Long::class.javaObjectType,Int::class.javaObjectType,ProductType::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Boolean::class.javaObjectType,String::class.java,String::class.java,Float::class.javaObjectType,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorCache = it
            }
            // Same required checks as the direct path. Kotlin's defaults constructor substitutes a
            // default only where the mask bit is still set, and none of these four has a bit. E.g.
            // a payload with only id, name, price and cover_image leaves mask0 at -1, so every
            // tracked argument takes its default.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (priceCents == null) {
                throw Util.missingProperty("priceCents", "price", reader)
            }
            if (coverImage == null) {
                throw Util.missingProperty("coverImage", "cover_image", reader)
            }
            // Call the synthetic defaults constructor with the field mask and a null marker
            return localConstructor.newInstance(
                uniqueId,
                id,
                name,
                nameTranslations,
                priceCents,
                originalPriceCents,
                categoryDesc,
                sellerInfo,
                coverImage,
                soldCount,
                salesDesc,
                mediaTagType,
                publishStatus,
                publishStatusDesc,
                priceChangeAmountCents,
                stock,
                modelType,
                productType,
                productAttributeTag,
                scheduledSaleDesc,
                auctionTagDesc,
                auctionTagIconUrl,
                auctionTagTextColorHex,
                isAuctionFinished,
                auctionProductSnapshotId,
                hotSupport,
                averageScore,
                followCountStr,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all 28 keys under the same names and in the same order as options. When nulls are
     * serialized, the output read back clears every mask bit and takes the direct-constructor
     * path; whether null-valued keys are emitted depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: UserProduct?) {
        // A null product cannot be written as an object here; the message points callers to
        // nullSafe(), which wraps this adapter and writes a JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unique_id")
        uniqueIdAdapter.toJson(writer, value_.uniqueId)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        // Keys follow the JSON names, not the property names: nameTranslationsDM, salesDescription
        // and publishStatusDescription are written under name_translations, sales_desc and
        // publish_status_desc.
        writer.name("name_translations")
        nameTranslationsAdapter.toJson(writer, value_.nameTranslationsDM)
        writer.name("price")
        priceCentsAdapter.toJson(writer, value_.priceCents)
        writer.name("original_price")
        originalPriceCentsAdapter.toJson(writer, value_.originalPriceCents)
        writer.name("category_desc")
        uniqueIdAdapter.toJson(writer, value_.categoryDesc)
        writer.name("user")
        sellerInfoAdapter.toJson(writer, value_.sellerInfo)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("sold_count")
        soldCountAdapter.toJson(writer, value_.soldCount)
        writer.name("sales_desc")
        uniqueIdAdapter.toJson(writer, value_.salesDescription)
        writer.name("media_tag_type")
        mediaTagTypeAdapter.toJson(writer, value_.mediaTagType)
        writer.name("publish_status")
        publishStatusAdapter.toJson(writer, value_.publishStatus)
        writer.name("publish_status_desc")
        uniqueIdAdapter.toJson(writer, value_.publishStatusDescription)
        writer.name("price_change_amount")
        originalPriceCentsAdapter.toJson(writer, value_.priceChangeAmountCents)
        writer.name("stock")
        originalPriceCentsAdapter.toJson(writer, value_.stock)
        writer.name("model_type")
        soldCountAdapter.toJson(writer, value_.modelType)
        // productType goes out under "category", the same key that fromJson reads at index 17.
        writer.name("category")
        productTypeAdapter.toJson(writer, value_.productType)
        // productAttributeTag is written as delivery_delay_desc, matching index 18 in options.
        writer.name("delivery_delay_desc")
        uniqueIdAdapter.toJson(writer, value_.productAttributeTag)
        writer.name("scheduled_sale_time_desc")
        uniqueIdAdapter.toJson(writer, value_.scheduledSaleDesc)
        writer.name("auction_status_desc")
        uniqueIdAdapter.toJson(writer, value_.auctionTagDesc)
        writer.name("auction_status_icon")
        uniqueIdAdapter.toJson(writer, value_.auctionTagIconUrl)
        writer.name("auction_status_color")
        uniqueIdAdapter.toJson(writer, value_.auctionTagTextColorHex)
        writer.name("is_auction_end")
        isAuctionFinishedAdapter.toJson(writer, value_.isAuctionFinished)
        writer.name("auction_goods_version_id")
        uniqueIdAdapter.toJson(writer, value_.auctionProductSnapshotId)
        writer.name("hot_support")
        uniqueIdAdapter.toJson(writer, value_.hotSupport)
        writer.name("average_score")
        averageScoreAdapter.toJson(writer, value_.averageScore)
        writer.name("follow_count_str")
        uniqueIdAdapter.toJson(writer, value_.followCountStr)
        // Closes the object opened by beginObject; each name above is followed by exactly one
        // value, which keeps the writer's name-value pairing intact.
        writer.endObject()
    }
}
