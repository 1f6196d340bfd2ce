/*
 * Reads and writes the PriceDetails object, whose only key is "status". The enum conversion is
 * handed to a NegotiationStatus adapter obtained from Moshi. Unlike the other two adapters, this
 * class is not marked internal.
 */
package com.netease.huajia.negotiation_base.model

import negotiation.NegotiationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NegotiationPayloads_PriceDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<NegotiationPayloads.PriceDetails>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status")
    private val statusAdapter: JsonAdapter<NegotiationStatus?> = moshi.adapter(
        NegotiationStatus::class.java,
        emptySet(),
        "status"
    )

    /**
     * A missing "status" key leaves status null, and any other key is skipped, so {} yields
     * PriceDetails(null).
     */
    override fun fromJson(reader: JsonReader): NegotiationPayloads.PriceDetails {
        reader.beginObject()
        var status: NegotiationStatus? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> status = statusAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NegotiationPayloads.PriceDetails(status)
    }

    /**
     * A null value throws; the status itself may be null and is passed on to the delegate.
     */
    override fun toJson(writer: JsonWriter, value_: NegotiationPayloads.PriceDetails?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * The capacity hint of 54 equals the result's length: 21 characters for the prefix, 32 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(")
        append("NegotiationPayloads.PriceDetails")
        append(')')
    }
}
