/*
 * Reads and writes CollectedProductFilterPayloads as a JSON object with two keys, order_options
 * and roll_order_options. Both map to lists of CollectedProductSortType, but they use separate
 * adapters because only the first list is required. fromJson fills local variables while it scans
 * the keys, then rejects input that lacks order_options. toJson always passes both lists to their
 * adapters.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedProductFilterPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedProductFilterPayloads>() {
    /**
     * Index 0 is order_options and index 1 is roll_order_options, which match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_options",
            "roll_order_options")

    private val sortOptionsAdapter: JsonAdapter<List<CollectedProductSortType>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CollectedProductSortType::class.java), emptySet(), "sortOptions")

    /**
     * Same element type as sortOptions, but declared nullable so that a missing roll list or a
     * JSON null is allowed.
     */
    private val rollSortOptionsAdapter: JsonAdapter<List<CollectedProductSortType>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CollectedProductSortType::class.java), emptySet(), "rollSortOptions")

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun fromJson(reader: JsonReader): CollectedProductFilterPayloads {
        var sortOptions: List<CollectedProductSortType>? = null
        var rollSortOptions: List<CollectedProductSortType>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    sortOptions = sortOptionsAdapter.fromJson(reader)
                    if (sortOptions == null) {
                        // A JSON null for order_options fails here, but an empty array is
                        // accepted.
                        throw Util.unexpectedNull("sortOptions", "order_options", reader)
                    }
                }
                // A repeated key overwrites the earlier value, and a JSON null stays null.
                1 -> rollSortOptions = rollSortOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped so the reader stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked after endObject, so the error comes after the whole object has been
        // read.
        if (sortOptions == null) {
            throw Util.missingProperty("sortOptions", "order_options", reader)
        } else {
            return CollectedProductFilterPayloads(sortOptions = sortOptions, rollSortOptions =
            rollSortOptions)
        }
    }

    @Suppress("EmptyCatchBlock", "UnnecessaryParentheses")
    override fun toJson(writer: JsonWriter, value: CollectedProductFilterPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_options")
        sortOptionsAdapter.toJson(writer, value.sortOptions)
        writer.name("roll_order_options")
        // A null roll list is handed to the adapter, and the writer's serializeNulls setting
        // decides whether the key is emitted.
        rollSortOptionsAdapter.toJson(writer, value.rollSortOptions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CollectedProductFilterPayloads)"
    }
}
