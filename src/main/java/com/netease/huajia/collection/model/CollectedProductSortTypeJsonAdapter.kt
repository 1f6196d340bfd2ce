/*
 * Decodes and encodes CollectedProductSortType, sending both string fields through one Moshi
 * String adapter. Reading takes keys in any order, skips unknown ones and fails if title or value
 * is null or absent. Writing emits title and then value.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedProductSortTypeJsonAdapter(moshi: Moshi) : JsonAdapter<CollectedProductSortType>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "title")

    /**
     * title and value_ start as null so the final checks can tell an absent key from one that was
     * read; a later duplicate key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): CollectedProductSortType {
        var title: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                // The local is named value_ and the error messages use that name, while the JSON
                // key stays value.
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectedProductSortType(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value_ ?: throw Util.missingProperty("value_", "value", reader)
        )
    }

    /**
     * The output always has exactly two keys in this order, as in {"title":...,"value":...}, and a
     * null argument throws.
     */
    override fun toJson(writer: JsonWriter, value_: CollectedProductSortType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 46 equals the length of the built text, so the builder does not need to grow.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CollectedProductSortType").append(')')
    }
}
