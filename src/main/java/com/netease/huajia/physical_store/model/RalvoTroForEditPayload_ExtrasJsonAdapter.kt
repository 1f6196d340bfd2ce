/*
 * Reads and writes the Extras object as JSON with one optional string key, init_order_count_desc.
 * Unknown keys are skipped, and a missing or null key leaves orderCountsTips null. Writing rejects
 * a null Extras and otherwise emits the key.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class RalvoTroForEditPayload_ExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroForEditPayload.Extras>() {
    /**
     * Index 0 here is the only key this reader recognises.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("init_order_count_desc")

    private val orderCountsTipsAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orderCountsTips")

    override fun fromJson(reader: JsonReader): RalvoTroForEditPayload.Extras {
        var orderCountsTips: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or a string is accepted; a later duplicate key overwrites an earlier
                // one.
                0 -> orderCountsTips = orderCountsTipsAdapter.fromJson(reader)
                -1 -> {
                    // Any other key is skipped by name and value, so extra server fields do no
                    // harm.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return RalvoTroForEditPayload.Extras(
            orderCountsTips = orderCountsTips,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroForEditPayload.Extras?) {
        // Null Extras throws; nullSafe() is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("init_order_count_desc")
        orderCountsTipsAdapter.toJson(writer, value_.orderCountsTips)

        writer.endObject()
    }

    /**
     * 56 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(")
        append("RalvoTroForEditPayload.Extras")
        append(')')
    }
}
