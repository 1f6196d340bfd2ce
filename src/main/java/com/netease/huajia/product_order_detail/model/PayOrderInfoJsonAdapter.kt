/*
 * Converts between a JSON object and PayOrderInfo by hand, with the id string handled by a
 * Moshi-supplied String adapter. fromJson walks the object's keys and keeps only "id". toJson
 * always writes exactly one "id" entry.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayOrderInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PayOrderInfo>() {
    /**
     * selectName returns each name's index in this list. The branches in fromJson depend on "id"
     * being index 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val idAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): PayOrderInfo {
        // If "id" is absent or its value is JSON null, id stays null. If it appears twice, the
        // later value wins.
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                -1 -> {
                    // For {"id":"a","x":1}, "x" gives -1, and both its name and value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PayOrderInfo(id)
    }

    override fun toJson(writer: JsonWriter, value_: PayOrderInfo?) {
        // This adapter cannot write a null PayOrderInfo itself. Callers needing that must wrap it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length: 21 for "GeneratedJsonAdapter(", 12 for the class name
     * and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PayOrderInfo").append(')')
    }
}
