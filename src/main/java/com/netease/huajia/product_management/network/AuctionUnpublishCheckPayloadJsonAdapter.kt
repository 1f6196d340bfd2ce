/*
 * Reads and writes AuctionUnpublishCheckPayload as a JSON object, matching the single key "tip"
 * through a prebuilt options table and passing its value to a String adapter taken from the given
 * Moshi. Each fromJson call consumes one whole object and each toJson call emits one, with no
 * state kept between calls.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuctionUnpublishCheckPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionUnpublishCheckPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tip")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tip")

    override fun fromJson(reader: JsonReader): AuctionUnpublishCheckPayload {
        reader.beginObject()

        var tip: String? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "tip" and -1 for any other key, whose name and value are
            // skipped so unknown fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> tip = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AuctionUnpublishCheckPayload(
            tip = tip,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuctionUnpublishCheckPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip")
        nullableStringAdapter.toJson(writer, value_.tip)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuctionUnpublishCheckPayload)"
}
