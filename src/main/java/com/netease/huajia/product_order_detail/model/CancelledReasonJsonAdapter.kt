/*
 * Converts CancelledReason to and from JSON with Moshi, requiring both title and type to be
 * present and non-null. fromJson collects fields into nullable locals and checks them only after
 * the object ends, so keys may arrive in any order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CancelledReasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CancelledReason>() {
    /**
     * Index 0 selects title and index 1 selects type in the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "type",
        )

    override fun fromJson(reader: JsonReader): CancelledReason {
        var title: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull, naming both the Kotlin
                // property and the JSON key.
                0 ->
                    title =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("title", "title", reader)

                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared in the object throws missingProperty here, after the whole
        // object has been consumed.
        return CancelledReason(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
        )
    }

    /**
     * Nulls are rejected outright, and wrapping the adapter with nullSafe is required to emit a
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CancelledReason?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * The capacity is 37: the 21-character prefix, 15 for CancelledReason and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CancelledReason").append(')')
    }
}
