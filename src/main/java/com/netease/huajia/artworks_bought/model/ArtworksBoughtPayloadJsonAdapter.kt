/*
 * Reads and writes ArtworksBoughtPayload as a JSON object keyed buying_list and last_timestamp.
 * fromJson scans the object once and routes each known key to the list adapter or the string
 * adapter. It builds the payload only after endObject, so both keys are required. toJson writes
 * the two keys in that fixed order through the same adapters, which are fetched from the Moshi
 * instance once, at construction.
 */
package com.netease.huajia.artworks_bought.model

import com.netease.huajia.orders_base.model.ArtworkBought
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtworksBoughtPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworksBoughtPayload>() {

    /**
     * Each key's position here is the index selectName returns, so it must stay in step with the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("buying_list", "last_timestamp")

    private val artworksBoughtAdapter: JsonAdapter<List<ArtworkBought>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArtworkBought::class.java),
            emptySet(),
            "artworksBought"
        )

    private val cursorAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cursor"
        )

    override fun fromJson(reader: JsonReader): ArtworksBoughtPayload {
        reader.beginObject()
        var artworksBought: List<ArtworkBought>? = null
        var cursor: String? = null
        while (reader.hasNext()) {
            // A repeated key simply overwrites the value read before it.
            when (reader.selectName(options)) {
                0 -> artworksBought =
                    artworksBoughtAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artworksBought", "buying_list", reader
                    )

                1 -> cursor = cursorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "cursor", "last_timestamp", reader
                )

                -1 -> {
                    // Keys not in options arrive as -1 and are skipped together with their values,
                    // so extra fields never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An absent key leaves its local null and fails here with missingProperty, while an
        // explicit JSON null has already failed in the loop with unexpectedNull.
        return ArtworksBoughtPayload(
            artworksBought ?: throw Util.missingProperty(
                "artworksBought", "buying_list", reader
            ),
            cursor ?: throw Util.missingProperty("cursor", "last_timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtworksBoughtPayload?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("buying_list")
        artworksBoughtAdapter.toJson(writer, value.artworksBought)

        writer.name("last_timestamp")
        cursorAdapter.toJson(writer, value.cursor)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtworksBoughtPayload)"
}
