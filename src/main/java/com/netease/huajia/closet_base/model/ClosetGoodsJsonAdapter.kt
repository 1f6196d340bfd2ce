/*
 * Reads and writes one ClosetGoods as a JSON object, with the "price" and "cover_image" keys
 * feeding priceCents and coverImage. fromJson() collects the four keys in any order. It throws as
 * soon as a value is JSON null and, after the object closes, for any key that never appeared.
 * toJson() emits the same keys in a fixed order. The cover image is passed whole to the Media
 * adapter taken from Moshi, so that adapter decides its shape.
 */
package com.netease.huajia.closet_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetGoodsJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetGoods>() {
    /**
     * These indices must stay aligned with the when branches 0 to 3 in fromJson().
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "cover_image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
            "priceCents")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "coverImage")

    override fun fromJson(reader: JsonReader): ClosetGoods {
        reader.beginObject()
        // Each local stays null until its key is read, which is how an absent key is detected
        // after the loop.
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var coverImage: Media? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property: skip its name and value.
                    reader.skipName()
                    reader.skipValue()
                }
                // For example, {"id": null} fails here rather than at the end, so the error
                // carries the path of the null value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> priceCents = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("priceCents", "price", reader)
                3 -> coverImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage",
                        "cover_image", reader)
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so an object holding only name and price
        // fails on id first.
        return ClosetGoods(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader)
        )
    }

    /**
     * The JSON names written here mirror the options list, so fromJson() can read the output back.
     */
    override fun toJson(writer: JsonWriter, value_: ClosetGoods?) {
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
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.endObject()
    }

    /**
     * Capacity 33 matches the 21 + 11 + 1 characters of GeneratedJsonAdapter(ClosetGoods).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ClosetGoods").append(')')
    }
}
