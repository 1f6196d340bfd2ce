/*
 * Reads and writes BillForOrder as a JSON object with one required string key, id. fromJson loops
 * over keys and skips any name that is not in its options table. It builds the object after
 * endObject, which enforces that the object closed properly. toJson writes only the id key.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BillForOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BillForOrder>() {
    /**
     * Index 0 from selectName corresponds to "id". Any other key yields -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun fromJson(reader: JsonReader): BillForOrder {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for id throws here. This differs from an absent id, which is
                    // caught after the loop.
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws a missing-property error when no id key appeared anywhere in the object.
        return BillForOrder(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * Throws on a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: BillForOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BillForOrder)"
    }
}
