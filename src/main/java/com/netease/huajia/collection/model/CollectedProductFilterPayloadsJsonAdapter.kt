/*
 * Converts CollectedProductFilterPayloads to and from JSON and hands the list itself to a Moshi
 * adapter for List<CollectedProductSortType>. fromJson requires order_options to be present and
 * non-null, and it ignores any other key.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedProductFilterPayloadsJsonAdapter(moshi: Moshi):
    JsonAdapter<CollectedProductFilterPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order_options")

    private val sortOptionsAdapter: JsonAdapter<List<CollectedProductSortType>> =
        moshi.adapter<List<CollectedProductSortType>>(Types.newParameterizedType(MutableList::class.java,
            CollectedProductSortType::class.java), emptySet(), "sortOptions")

    /**
     * An empty array is accepted and gives an empty sortOptions list; only a missing or null
     * order_options fails.
     */
    override fun fromJson(reader: JsonReader): CollectedProductFilterPayloads {
        var sortOptions: List<CollectedProductSortType>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once, naming both the property and its key.
                0 -> sortOptions = sortOptionsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("sortOptions", "order_options", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectedProductFilterPayloads(
            sortOptions = sortOptions ?: throw Util.missingProperty("sortOptions", "order_options", reader)
        )
    }

    /**
     * Writes a one-key object. Passing null throws instead of writing JSON null, and the message
     * points to .nullSafe() for that case.
     */
    override fun toJson(writer: JsonWriter, value_: CollectedProductFilterPayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_options")
        sortOptionsAdapter.toJson(writer, value_.sortOptions)
        writer.endObject()
    }

    /**
     * 52 is the length of the built text and is used as the builder's initial capacity.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("CollectedProductFilterPayloads").append(')')
    }
}
