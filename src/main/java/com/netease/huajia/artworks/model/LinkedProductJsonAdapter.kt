/*
 * Maps LinkedProduct to and from a JSON object with ten keys, using one Moshi adapter per value
 * type. stringAdapter serves both required strings, and nullableIntAdapter serves both stock and
 * sold_count. fromJson fills one local per field and skips unknown keys. For id and name it throws
 * when the value is JSON null or the key never appears; all other fields may stay null. toJson
 * writes all ten keys in the same order as the options list.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.product.model.ProductStatus

class LinkedProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkedProduct>() {
    /**
     * selectName returns the index of the matched name or -1, so cases 0 to 9 in fromJson follow
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "category",
            "category_desc", "price", "stock", "cover_image", "publish_status", "sold_count",
            "status_desc")

    /**
     * This non-null adapter is shared by id and name; fromJson rejects a JSON null read through
     * it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val productTypeAdapter: JsonAdapter<ProductType> = moshi.adapter(ProductType::class.java,
            emptySet(), "category")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "categoryDesc")

    /**
     * The boxed Long type lets a JSON null come back as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "priceCents")

    /**
     * Serves both stock and sold_count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "stock")

    private val nullableMediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java,
            emptySet(), "coverImage")

    private val nullableProductStatusAdapter: JsonAdapter<ProductStatus?> =
            moshi.adapter(ProductStatus::class.java, emptySet(), "publishedStatus")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("LinkedProduct").append(')')
    }

    /**
     * Every local starts as null, so a key that never appears leaves its field null. The
     * exceptions are id and name, which are checked after the loop.
     */
    override fun fromJson(reader: JsonReader): LinkedProduct {
        var id: String? = null
        var name: String? = null
        var category: ProductType? = null
        var categoryDesc: String? = null
        var priceCents: Long? = null
        var stock: Int? = null
        var coverImage: Media? = null
        var publishedStatus: ProductStatus? = null
        var soldCount: Int? = null
        var statusDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A key present with a JSON null fails here with unexpectedNull, before the
                    // missingProperty check after the loop can run.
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
                // Unlike id and name, category has no null check, so a JSON null or a missing key
                // leaves it null.
                2 -> category = productTypeAdapter.fromJson(reader)
                3 -> categoryDesc = nullableStringAdapter.fromJson(reader)
                4 -> priceCents = nullableLongAdapter.fromJson(reader)
                5 -> stock = nullableIntAdapter.fromJson(reader)
                6 -> coverImage = nullableMediaAdapter.fromJson(reader)
                7 -> publishedStatus = nullableProductStatusAdapter.fromJson(reader)
                // Reuses the stock adapter, since both fields are nullable Ints.
                8 -> soldCount = nullableIntAdapter.fromJson(reader)
                9 -> statusDesc = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate keys are not rejected: the last value read for a key is the one passed here.
        return LinkedProduct(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                category = category,
                categoryDesc = categoryDesc,
                priceCents = priceCents,
                stock = stock,
                coverImage = coverImage,
                publishedStatus = publishedStatus,
                soldCount = soldCount,
                statusDesc = statusDesc
                )
    }

    /**
     * Null input throws instead of writing JSON null; callers that need nullable values wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LinkedProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("category")
        productTypeAdapter.toJson(writer, value_.category)
        writer.name("category_desc")
        nullableStringAdapter.toJson(writer, value_.categoryDesc)
        writer.name("price")
        nullableLongAdapter.toJson(writer, value_.priceCents)
        writer.name("stock")
        nullableIntAdapter.toJson(writer, value_.stock)
        writer.name("cover_image")
        nullableMediaAdapter.toJson(writer, value_.coverImage)
        writer.name("publish_status")
        nullableProductStatusAdapter.toJson(writer, value_.publishedStatus)
        writer.name("sold_count")
        nullableIntAdapter.toJson(writer, value_.soldCount)
        writer.name("status_desc")
        nullableStringAdapter.toJson(writer, value_.statusDesc)
        writer.endObject()
    }
}
