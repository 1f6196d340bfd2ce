/*
 * Moshi adapter for CreateRejectReasonPayload that reads and writes a one-key JSON object.
 * fromJson scans the keys, keeps the last value for type and skips every other key. It then
 * requires that type was present. toJson writes an object that holds only that key.
 */
package com.netease.huajia.commission_detail.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class CreateRejectReasonPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateRejectReasonPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")
    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): CreateRejectReasonPayload {
        reader.beginObject()
        var type: String? = null
        while (reader.hasNext()) {
            // Index 0 is the single entry in options, and -1 covers any other key.
            when (reader.selectName(this.options)) {
                // A JSON null for type throws at this point, while an absent key is reported after
                // the loop.
                0 ->
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body without the type key, for example {}, throws missingProperty here.
        return CreateRejectReasonPayload(
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateRejectReasonPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CreateRejectReasonPayload)"
}
