/*
 * Converts GoodsPublishedResultPayload.Goods to and from a JSON object holding one required string
 * id. fromJson skips every other key. It throws unexpectedNull when id is JSON null and
 * missingProperty when id never appears, so both {} and {"id": null} fail. toJson writes only the
 * id key.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoodsPublishedResultPayload_GoodsJsonAdapter(moshi: Moshi) : JsonAdapter<GoodsPublishedResultPayload.Goods>() {
    private val options: Options = Options.of("id")

    /**
     * Typed as a non-null String, so a null read through it reaches the elvis throw in fromJson.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): GoodsPublishedResultPayload.Goods {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // id can only be null here if the key never appeared, because a present null already threw
        // inside the loop.
        return GoodsPublishedResultPayload.Goods(
                id= id ?: throw Util.missingProperty("id", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: GoodsPublishedResultPayload.Goods?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GoodsPublishedResultPayload.Goods)"
    }
}
