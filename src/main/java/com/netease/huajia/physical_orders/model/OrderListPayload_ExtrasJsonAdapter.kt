/*
 * Converts OrderListPayload.Extras to and from a JSON object whose only recognized key is
 * last_version_id, kept as a nullable string.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class OrderListPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderListPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_version_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "listVersion")

    /**
     * The capacity 45 matches GeneratedJsonAdapter(OrderListPayload.Extras): 21 + 23 + 1
     * characters.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("OrderListPayload.Extras").append(')')
        }

    /**
     * Every key is optional: an empty object {} or an explicit null both give listVersion = null,
     * and any other key is skipped.
     */
    override fun fromJson(reader: JsonReader): OrderListPayload.Extras {
        var listVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // listVersion
                    listVersion = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderListPayload.Extras(
            listVersion = listVersion,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderListPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The name is always emitted, and how a null listVersion then appears depends on the
        // writer.
        writer.beginObject()
        writer.name("last_version_id")
        nullableStringAdapter.toJson(writer, value_.listVersion)
        writer.endObject()
    }
}
