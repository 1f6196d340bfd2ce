/*
 * Converts PriceDetails to and from a JSON object with one "status" key, leaving the enum value to
 * Moshi's NegotiationStatus adapter. Reading skips unknown keys; writing always emits the key, as
 * JSON null when status is null.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import status.NegotiationStatus

class PriceDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val statusAdapter: JsonAdapter<NegotiationStatus?> =
        moshi.adapter<NegotiationStatus?>(NegotiationStatus::class.java, emptySet(), "status")

    /**
     * A missing "status" key leaves status null; how unknown enum names are handled depends on the
     * enum adapter.
     */
    override fun fromJson(reader: JsonReader): PriceDetails {
        var status: NegotiationStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "status" key overwrites the earlier value, so the last one wins.
                0 -> status = statusAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the name matched no option; skipping both name and value keeps the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The status parameter has no default, so the plain constructor is always used.
        return PriceDetails(
            status = status,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PriceDetails?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("PriceDetails").append(')')
        }
}
