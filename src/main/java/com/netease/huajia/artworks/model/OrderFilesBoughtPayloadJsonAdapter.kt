/*
 * Converts OrderFilesBoughtPayload to and from a JSON object holding "buying_list" and
 * "last_timestamp". Both values are required. fromJson throws unexpectedNull when either key
 * carries JSON null, throws missingProperty when either is absent, and skips unknown keys. toJson
 * writes the two keys back under the same names.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderFilesBoughtPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderFilesBoughtPayload>() {
    /**
     * The order must match the cases in fromJson: index 0 is the list and index 1 is the cursor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("buying_list", "last_timestamp")

    /**
     * A list adapter built from a parameterized MutableList type; Moshi supplies the adapter for
     * the OrderFileWithOrderInfo elements.
     */
    private val orderFilesAdapter: JsonAdapter<List<OrderFileWithOrderInfo>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            OrderFileWithOrderInfo::class.java), emptySet(), "orderFiles")

    /**
     * The cursor is kept as the string read, and its content is not parsed.
     */
    private val cursorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "cursor")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("OrderFilesBoughtPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderFilesBoughtPayload {
        var orderFiles: List<OrderFileWithOrderInfo>? = null
        var cursor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderFiles = orderFilesAdapter.fromJson(reader)
                    if (orderFiles == null) {
                        throw Util.unexpectedNull("orderFiles", "buying_list", reader)
                    }
                }
                1 -> {
                    cursor = cursorAdapter.fromJson(reader)
                    if (cursor == null) {
                        throw Util.unexpectedNull("cursor", "last_timestamp", reader)
                    }
                }
                -1 -> {
                    // For an unrecognized key, both its name and its whole value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after endObject. A key that never appeared throws here, and the error names
        // both the property and its JSON key.
        return OrderFilesBoughtPayload(
                orderFiles = orderFiles ?: throw Util.missingProperty("orderFiles", "buying_list",
                        reader),
                cursor = cursor ?: throw Util.missingProperty("cursor", "last_timestamp", reader)
                )
    }

    /**
     * Throws on null input rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OrderFilesBoughtPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buying_list")
        orderFilesAdapter.toJson(writer, value_.orderFiles)
        writer.name("last_timestamp")
        cursorAdapter.toJson(writer, value_.cursor)
        writer.endObject()
    }
}
