/*
 * Reads and writes ProductMsgData as a JSON object, handing each field to a Moshi adapter fetched
 * once when this adapter is built. fromJson walks the object's keys, matches them by position
 * against options and keeps each value in a local. Meanwhile mask0 records which keys with Kotlin
 * defaults actually appeared. The object is then built with the plain constructor, or with the
 * reflective defaults constructor when one of those keys was absent. toJson writes the fields back
 * under the same key names and in the same order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import mediatag.MediaTagType
import java.lang.reflect.Constructor

class ProductMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductMsgData>() {
    /**
     * A key's position here is the selectName result handled in fromJson, so 0 is id and 13 is
     * scheduled_sale_time_desc. Reordering this list means renumbering every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "original_price", "user",
            "category_desc", "stock", "cover_image", "sold_count", "sales_desc", "media_tag_type",
            "category", "delivery_delay_desc", "scheduled_sale_time_desc")

    /**
     * One adapter serves every property of the same type: this one reads both id and name. The
     * trailing name is just the first property that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * Non-null Long for price; a JSON null here is rejected in fromJson rather than stored.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "priceCents")

    /**
     * The boxed Long type lets this adapter yield null. It is shared by original_price and stock.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet(), "originalPriceCents")

    private val basicUserAdapter: JsonAdapter<BasicUser?> = moshi.adapter<BasicUser?>(BasicUser::class.java,
            emptySet(), "sellerInfo")

    /**
     * Shared by category_desc, sales_desc, delivery_delay_desc and scheduled_sale_time_desc.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "categoryDesc")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter<Media>(Media::class.java,
            emptySet(), "coverImage")

    /**
     * Boxed Int so null passes through; used for both sold_count and category.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "soldCount")

    private val mediaTagTypeAdapter: JsonAdapter<MediaTagType?> =
            moshi.adapter<MediaTagType?>(MediaTagType::class.java, emptySet(), "mediaTagType")

    @Volatile
    private var cachedConstructor: Constructor<ProductMsgData>? = null

    override fun fromJson(reader: JsonReader): ProductMsgData {
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var originalPriceCents: Long? = null
        var sellerInfo: BasicUser? = null
        var categoryDesc: String? = null
        var stock: Long? = null
        var coverImage: Media? = null
        var soldCount: Int? = null
        var salesDescription: String? = null
        var mediaTagType: MediaTagType? = null
        var productType: Int? = null
        var productAttributeTag: String? = null
        var scheduledSaleDesc: String? = null
        // Starts with all 32 bits set, and bit n stands for constructor parameter n. Reading a key
        // that has a default clears its bit: 0x20 is bit 5 (category_desc), 0x1000 is bit 12 and
        // 0x2000 is bit 13.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and whole value, so extra keys never fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Required keys throw as soon as they hold an explicit JSON null. An absent
                    // required key is only caught after the loop, when the object is built.
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                }
                2 -> {
                    priceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull("priceCents",
                            "price", reader)
                }
                3 -> {
                    originalPriceCents = nullableLongAdapter.fromJson(reader)
                }
                4 -> {
                    sellerInfo = basicUserAdapter.fromJson(reader)
                }
                5 -> {
                    categoryDesc = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the parsed null is passed on
                    // instead of the default; for these three fields both are null.
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    stock = nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    coverImage = mediaAdapter.fromJson(reader) ?: throw unexpectedNull("coverImage",
                            "cover_image", reader)
                }
                8 -> {
                    soldCount = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    salesDescription = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    mediaTagType = mediaTagTypeAdapter.fromJson(reader)
                }
                11 -> {
                    productType = nullableIntAdapter.fromJson(reader)
                }
                12 -> {
                    productAttributeTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    scheduledSaleDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 5, 12 and 13 cleared is -1 - 0x20 - 0x1000 - 0x2000 = -12321. So this
        // branch runs only when all three defaulted keys were present, letting the ordinary
        // constructor receive every value.
        if (mask0 == -12321) {
            return ProductMsgData(
                id = id ?: throw missingProperty("id", "id", reader),
                name = name ?: throw missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw missingProperty("priceCents", "price", reader),
                originalPriceCents = originalPriceCents,
                sellerInfo = sellerInfo,
                categoryDesc = categoryDesc,
                stock = stock,
                coverImage = coverImage ?: throw missingProperty("coverImage", "cover_image",
                        reader),
                soldCount = soldCount,
                salesDescription = salesDescription,
                mediaTagType = mediaTagType,
                productType = productType,
                productAttributeTag = productAttributeTag,
                scheduledSaleDesc = scheduledSaleDesc
            )
        } else {
            // Example: JSON without category_desc leaves bit 5 set, giving mask0 = -12289, so this
            // path runs. The parameter list is the 14 properties, with price as a primitive long,
            // followed by the Int mask and the marker type that Kotlin adds to a defaults
            // constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = cachedConstructor ?: ProductMsgData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaObjectType, BasicUser::class.java,
                String::class.java, Long::class.javaObjectType, Media::class.java,
                Int::class.javaObjectType, String::class.java, MediaTagType::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
            // The mask tells the constructor which parameters to replace with their defaults, and
            // the trailing null fills the marker slot. Required values are checked while building
            // the arguments, so a missing id throws missingProperty naming both id and its JSON
            // key.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                name ?: throw missingProperty("name", "name", reader),
                priceCents ?: throw missingProperty("priceCents", "price", reader),
                originalPriceCents, sellerInfo, categoryDesc, stock,
                coverImage ?: throw missingProperty("coverImage", "cover_image", reader),
                soldCount, salesDescription, mediaTagType, productType, productAttributeTag,
                scheduledSaleDesc, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductMsgData?) {
        // Accepts only non-null values; callers that may pass null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call, in options order. Null fields go through their
        // nullable adapters and the writer's own null handling.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("original_price")
        nullableLongAdapter.toJson(writer, value_.originalPriceCents)
        writer.name("user")
        basicUserAdapter.toJson(writer, value_.sellerInfo)
        writer.name("category_desc")
        nullableStringAdapter.toJson(writer, value_.categoryDesc)
        writer.name("stock")
        nullableLongAdapter.toJson(writer, value_.stock)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.name("sold_count")
        nullableIntAdapter.toJson(writer, value_.soldCount)
        writer.name("sales_desc")
        nullableStringAdapter.toJson(writer, value_.salesDescription)
        writer.name("media_tag_type")
        mediaTagTypeAdapter.toJson(writer, value_.mediaTagType)
        writer.name("category")
        nullableIntAdapter.toJson(writer, value_.productType)
        writer.name("delivery_delay_desc")
        nullableStringAdapter.toJson(writer, value_.productAttributeTag)
        writer.name("scheduled_sale_time_desc")
        nullableStringAdapter.toJson(writer, value_.scheduledSaleDesc)
        writer.endObject()
    }

    /**
     * The capacity 36 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 14 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductMsgData").append(')')
    }
}
