/*
 * Reads and writes ProductMsgData as a JSON object through a Moshi adapter. fromJson matches each
 * key against a fixed option list and stores each value in a local. It rejects nulls in the four
 * required fields and uses a bit mask to track which defaulted fields appeared. When all three
 * defaulted fields were present it calls the constructor directly; otherwise it calls the Kotlin
 * synthetic defaults constructor through reflection and caches that lookup. toJson writes every
 * property back under the same keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.media2.AudioType
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import java.lang.reflect.Constructor

class ProductMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductMsgData>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson, so inserting or
     * reordering a key means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "price", "original_price", "user", "category_desc", "stock", "cover_image", "sold_count", "sales_desc", "media_tag_type", "category", "delivery_delay_desc", "scheduled_sale_time_desc")

    /**
     * Each delegate adapter is created once per adapter instance, and the last argument names the
     * property for Moshi's error reporting; the nullable String, Long and Int adapters are each
     * shared by several fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built from the primitive long type and used only for price, which the constructor requires
     * to be non-null.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "priceCents")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "originalPriceCents")

    private val basicUserAdapter: JsonAdapter<BasicUser?> =
        moshi.adapter(BasicUser::class.java, emptySet(), "sellerInfo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "categoryDesc")

    private val mediaAdapter: JsonAdapter<Media> =
        moshi.adapter(Media::class.java, emptySet(), "coverImage")

    private val nullableIntegerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "soldCount")

    private val mediaTagTypeAdapter: JsonAdapter<AudioType?> =
        moshi.adapter(AudioType::class.java, emptySet(), "mediaTagType")

    /**
     * Holds the synthetic defaults constructor after its first reflective lookup so later decodes
     * skip getDeclaredConstructor; Volatile makes a stored value visible to other threads sharing
     * this adapter.
     */
    @Volatile
    private var constructorCache: Constructor<ProductMsgData>? = null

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
        var mediaTagType: AudioType? = null
        var productType: Int? = null
        var productAttributeTag: String? = null
        var scheduledSaleDesc: String? = null
        // Starts with all 32 bits set, and a bit is cleared when its defaulted parameter is read,
        // using the parameter's constructor index: bit 5 for categoryDesc, bit 12 for
        // productAttributeTag and bit 13 for scheduledSaleDesc.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value
            // because each branch simply reassigns its local.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, naming both the
                    // property and the JSON key; an absent key is caught later by missingProperty
                    // when the object is built.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                2 -> {
                    priceCents = longAdapter.fromJson(reader)
                    if (priceCents == null) {
                        throw Util.unexpectedNull("priceCents", "price", reader)
                    }
                }

                // Optional fields without defaults accept null silently and leave mask0 untouched,
                // because their constructor parameters always receive the local value.
                3 -> originalPriceCents = nullableLongAdapter.fromJson(reader)

                4 -> sellerInfo = basicUserAdapter.fromJson(reader)

                5 -> {
                    categoryDesc = nullableStringAdapter.fromJson(reader)
                    // 0xffffffdf is every bit except bit 5 (value 32), so this marks categoryDesc
                    // as supplied even when its JSON value was null.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> stock = nullableLongAdapter.fromJson(reader)

                7 -> {
                    coverImage = mediaAdapter.fromJson(reader)
                    if (coverImage == null) {
                        throw Util.unexpectedNull("coverImage", "cover_image", reader)
                    }
                }

                8 -> soldCount = nullableIntegerAdapter.fromJson(reader)

                9 -> salesDescription = nullableStringAdapter.fromJson(reader)

                10 -> mediaTagType = mediaTagTypeAdapter.fromJson(reader)

                11 -> productType = nullableIntegerAdapter.fromJson(reader)

                12 -> {
                    productAttributeTag = nullableStringAdapter.fromJson(reader)
                    // Clears bit 12 (value 0x1000), the index of productAttributeTag among the
                    // constructor parameters.
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    scheduledSaleDesc = nullableStringAdapter.fromJson(reader)
                    // Clears bit 13 (value 0x2000) for scheduledSaleDesc.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()

        // 0xffffcfdf is -1 with bits 5, 12 and 13 cleared, so the direct path runs only when
        // category_desc, delivery_delay_desc and scheduled_sale_time_desc all appeared. With only
        // category_desc present, mask0 is 0xffffffdf, the test fails and the reflective path runs.
        if (mask0 == 0xffffcfdf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return ProductMsgData(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                originalPriceCents = originalPriceCents,
                sellerInfo = sellerInfo,
                categoryDesc = categoryDesc,
                stock = stock,
                coverImage = coverImage ?: throw Util.missingProperty(
                    "coverImage",
                    "cover_image",
                    reader
                ),
                soldCount = soldCount,
                salesDescription = salesDescription,
                mediaTagType = mediaTagType,
                productType = productType,
                productAttributeTag = productAttributeTag,
                scheduledSaleDesc = scheduledSaleDesc
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorCache ?: ProductMsgData::class.java.getDeclaredConstructor(String::class.java, String::class.java, Long::class.java, Long::class.javaObjectType, BasicUser::class.java, String::class.java, Long::class.javaObjectType, Media::class.java, Int::class.javaObjectType, String::class.java, AudioType::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorCache = it }
            // The synthetic constructor takes the fourteen values, then mask0 and a null marker.
            // Each bit still set, such as bit 12 when delivery_delay_desc was absent, makes Kotlin
            // use that parameter's declared default of null instead of the value passed.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                originalPriceCents,
                sellerInfo,
                categoryDesc,
                stock,
                coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                soldCount,
                salesDescription,
                mediaTagType,
                productType,
                productAttributeTag,
                scheduledSaleDesc,
                mask0, /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all fourteen keys in the same order as the options list, using the names that
     * fromJson reads; whether null values appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProductMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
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
        nullableIntegerAdapter.toJson(writer, value_.soldCount)

        writer.name("sales_desc")
        nullableStringAdapter.toJson(writer, value_.salesDescription)

        writer.name("media_tag_type")
        mediaTagTypeAdapter.toJson(writer, value_.mediaTagType)

        writer.name("category")
        nullableIntegerAdapter.toJson(writer, value_.productType)

        writer.name("delivery_delay_desc")
        nullableStringAdapter.toJson(writer, value_.productAttributeTag)

        writer.name("scheduled_sale_time_desc")
        nullableStringAdapter.toJson(writer, value_.scheduledSaleDesc)

        writer.endObject()
    }

    /**
     * Gives the adapter a readable name when it is printed.
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ProductMsgData").append(')')
        }
    }
}
