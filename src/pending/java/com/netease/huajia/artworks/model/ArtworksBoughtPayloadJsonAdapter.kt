/*
 * Converts ArtworksBoughtPayload to and from a JSON object with Moshi. The constructor builds a
 * key table and two child adapters once. fromJson streams keys into locals and builds the payload
 * only after the whole object has been read, and toJson writes both keys back in a fixed order.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.orders_base.model.ArtworkWithOrderInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtworksBoughtPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ArtworksBoughtPayload>() {
    /**
     * Capacity 43 is the exact result length: 21 characters for the prefix with its open paren, 21
     * for the class name, and 1 for the closing paren.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ArtworksBoughtPayload").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("buying_list", "last_timestamp")

    private val nullableListOfArtworkWithOrderInfoAdapter:
	    JsonAdapter<List<ArtworkWithOrderInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java,
	        ArtworkWithOrderInfo::class.java), emptySet(), "artworks")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "cursor")

    override fun fromJson(reader: JsonReader): ArtworksBoughtPayload {
        var artworks: List<ArtworkWithOrderInfo>? = null
        var cursor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
          // selectName returns the key's index in options, 0 or 1, or -1 for any other key, and a
          // repeated key simply overwrites the earlier value.
          when (reader.selectName(options)) {
            // An explicit JSON null throws here, while an absent key is caught only after the
            // object ends.
            0 -> artworks = nullableListOfArtworkWithOrderInfoAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("artworks", "buying_list", reader)
            1 -> cursor = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("cursor", "last_timestamp", reader)
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        reader.endObject()
        // If either local is still null, its key never appeared, so this throws rather than
        // building a partial payload.
        return ArtworksBoughtPayload(
            artworks = artworks ?: throw Util.missingProperty("artworks", "buying_list", reader),
            cursor = cursor ?: throw Util.missingProperty("cursor", "last_timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtworksBoughtPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buying_list")
        nullableListOfArtworkWithOrderInfoAdapter.toJson(writer, value_.artworks)
        writer.name("last_timestamp")
        stringAdapter.toJson(writer, value_.cursor)
        writer.endObject()
    }
}
