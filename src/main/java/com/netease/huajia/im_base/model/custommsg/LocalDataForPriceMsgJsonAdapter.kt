/*
 * Reads and writes LocalDataForPriceMsg as a JSON object with one "status" key and passes the
 * value to a NegotiationStatus adapter taken from Moshi. The parameter has no default, so no mask
 * or reflective constructor is needed. An absent key simply leaves status null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import negotiation.NegotiationStatus

class LocalDataForPriceMsgJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocalDataForPriceMsg>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val statusAdapter: JsonAdapter<NegotiationStatus> =
        moshi.adapter(NegotiationStatus::class.java, emptySet(), "status")

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("LocalDataForPriceMsg").append(')')
        }
    }

    /**
     * Walks the object key by key, keeping only "status". An explicit null and a missing key both
     * build the message with status = null.
     */
    override fun fromJson(reader: JsonReader): LocalDataForPriceMsg {
        var status: NegotiationStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than "status" are skipped together with their values, so extra
                    // fields in stored data do not break reading.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = statusAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return LocalDataForPriceMsg(
            status = status,
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalDataForPriceMsg?) {
        // Null top-level values are refused, so wrap with nullSafe() where they can occur.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
