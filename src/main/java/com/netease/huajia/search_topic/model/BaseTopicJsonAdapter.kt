/*
 * Converts BaseTopic to and from a JSON object one field at a time. Reading matches each key
 * against a fixed option table and keeps values in nullable locals. The data class is built only
 * after the object closes, so any required field that never appeared can be reported. Writing
 * emits all seven keys in a fixed order. Both delegate adapters are taken from Moshi once, at
 * construction, and reused on every call.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseTopicJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BaseTopic>() {
    /**
     * The order here is what the when branches in fromJson rely on: selectName gives 0 for "id" up
     * to 6 for "head_url", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "post_count",
        "heat",
        "popularity",
        "title",
        "intro",
        "head_url",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * Same String type as stringAdapter, but typed nullable so a JSON null intro is accepted
     * rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "intro",
    )

    override fun fromJson(reader: JsonReader): BaseTopic {
        reader.beginObject()
        // Each local starts null to mean "not seen yet"; a key that appears twice is simply
        // overwritten by its later value.
        var id: String? = null
        var postCount: String? = null
        var heat: String? = null
        var popularity: String? = null
        var title: String? = null
        var intro: String? = null
        var headUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here at once with
                // unexpectedNull, while a key that never appears fails later with missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 ->
                    postCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "postCount", "post_count", reader
                    )

                2 -> heat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heat", "heat", reader)

                3 ->
                    popularity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "popularity", "popularity", reader
                    )

                4 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader
                    )

                // intro has no check, so a null value and a missing key both end up as null.
                5 -> intro = nullableStringAdapter.fromJson(reader)
                6 ->
                    headUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "headUrl", "head_url", reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // extra fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object without head_url reads through without error but throws here on
        // headUrl, after endObject.
        return BaseTopic(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            postCount = postCount ?: throw Util.missingProperty("postCount", "post_count", reader),
            heat = heat ?: throw Util.missingProperty("heat", "heat", reader),
            popularity = popularity ?: throw Util.missingProperty("popularity", "popularity", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            intro = intro,
            headUrl = headUrl ?: throw Util.missingProperty("headUrl", "head_url", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BaseTopic?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("post_count")
        stringAdapter.toJson(writer, value_.postCount)
        writer.name("heat")
        stringAdapter.toJson(writer, value_.heat)
        writer.name("popularity")
        stringAdapter.toJson(writer, value_.popularity)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value_.intro)
        writer.name("head_url")
        stringAdapter.toJson(writer, value_.headUrl)
        writer.endObject()
    }

    /**
     * Capacity 31 is the exact output length: 21 for the prefix, 9 for BaseTopic, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BaseTopic").append(')')
    }
}
