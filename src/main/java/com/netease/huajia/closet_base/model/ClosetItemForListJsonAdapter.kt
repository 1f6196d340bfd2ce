/*
 * Converts ClosetItemForList between JSON and objects with Moshi. fromJson reads each known key
 * into a nullable local, rejects an explicit null as it reads and skips unknown keys. After the
 * object closes, it fails with missingProperty for any key that never appeared. Because the class
 * has no defaults, it calls the constructor directly, with no mask or reflection. toJson writes
 * all six keys in the same order.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.media_manager.model.Media

class ClosetItemForListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClosetItemForList>() {
    /**
     * selectName returns the index in this list, so this order must match the when branches;
     * total_price maps to totalPriceCents and total_count to goodsCount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "total_price", "total_count", "is_total_price_shown", "item_cover_images")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Primitive adapter; the result is kept in a nullable local only so that an absent key can be
     * detected.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "totalPriceCents")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "goodsCount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "showTotalPrice")

    /**
     * Types.newParameterizedType lets Moshi build a List<Media> adapter that reads each element
     * with the Media adapter; an empty array gives an empty list, which passes the null checks.
     */
    private val listAdapter: JsonAdapter<List<Media>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "coverImages")

    override fun toString(): String = "GeneratedJsonAdapter(${"ClosetItemForList"})"

    override fun fromJson(reader: JsonReader): ClosetItemForList {
        var id: String? = null
        var name: String? = null
        var totalPriceCents: Long? = null
        var goodsCount: Int? = null
        var showTotalPrice: Boolean? = null
        var coverImages: List<Media>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails here with unexpectedNull, naming the Kotlin
                // property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> totalPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPriceCents", "total_price", reader)
                3 -> goodsCount = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsCount", "total_count", reader)
                4 -> showTotalPrice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showTotalPrice", "is_total_price_shown", reader)
                5 -> coverImages = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImages", "item_cover_images", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A local still null here means its key was absent; for example, a body without
        // total_count fails on goodsCount with missingProperty.
        return ClosetItemForList(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                totalPriceCents = totalPriceCents ?: throw Util.missingProperty("totalPriceCents",
                        "total_price", reader),
                goodsCount = goodsCount ?: throw Util.missingProperty("goodsCount", "total_count",
                        reader),
                showTotalPrice = showTotalPrice ?: throw Util.missingProperty("showTotalPrice",
                        "is_total_price_shown", reader),
                coverImages = coverImages ?: throw Util.missingProperty("coverImages",
                        "item_cover_images", reader)
        )
    }

    /**
     * Every field is non-null, so the output always carries all six keys, with the names fromJson
     * reads.
     */
    override fun toJson(writer: JsonWriter, value_: ClosetItemForList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("total_price")
        longAdapter.toJson(writer, value_.totalPriceCents)
        writer.name("total_count")
        integerAdapter.toJson(writer, value_.goodsCount)
        writer.name("is_total_price_shown")
        booleanAdapter.toJson(writer, value_.showTotalPrice)
        writer.name("item_cover_images")
        listAdapter.toJson(writer, value_.coverImages)
        writer.endObject()
    }
}
