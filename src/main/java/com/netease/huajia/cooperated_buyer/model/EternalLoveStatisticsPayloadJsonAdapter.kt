/*
 * Reads and writes EternalLoveStatisticsPayload as a JSON object with the keys buyer, artist and
 * rebuy_badges. Each value is handed to an adapter that Moshi supplies once, at construction.
 * fromJson accepts the keys in any order, keeps each value in a nullable local and builds the
 * payload only after the object closes. A missing or null field therefore throws instead of
 * producing a partial object. toJson always writes the three keys in the same order.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EternalLoveStatisticsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EternalLoveStatisticsPayload>() {

    /**
     * selectName returns the position of a key in this list, so the order must match the when
     * branches in fromJson: 0 is buyer, 1 is artist, 2 is rebuy_badges.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("buyer", "artist", "rebuy_badges")

    /**
     * One adapter serves both buyer and artist, since both values are BasicUser.
     */
    private val buyerAdapter: JsonAdapter<BasicUser> = moshi.adapter(
        BasicUser::class.java, emptySet(), "buyer"
    )

    private val badgesAdapter: JsonAdapter<List<EternalLoveStatisticsPayload.EternalLoveBadge>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EternalLoveStatisticsPayload.EternalLoveBadge::class.java),
        emptySet(), "badges"
    )

    override fun fromJson(reader: JsonReader): EternalLoveStatisticsPayload {
        reader.beginObject()
        var buyer: BasicUser? = null
        var artist: BasicUser? = null
        var badges: List<EternalLoveStatisticsPayload.EternalLoveBadge>? = null
        while (reader.hasNext()) {
            // A key missing from options gives -1. If a key appears twice, the later value
            // overwrites the earlier one.
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer", "buyer", reader)
                }

                1 -> {
                    artist = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist", reader)
                }

                2 -> {
                    badges = badgesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badges", "rebuy_badges", reader)
                }
            }
        }
        reader.endObject()
        // All three fields are required, so JSON with no artist key, for example, throws
        // missingProperty here, after endObject.
        return EternalLoveStatisticsPayload(
            buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
            badges = badges ?: throw Util.missingProperty("badges", "rebuy_badges", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EternalLoveStatisticsPayload?) {
        // A null payload throws instead of being written as JSON null.
        if (value == null) {
            throw
                NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buyer")
        buyerAdapter.toJson(writer, value.buyer)
        writer.name("artist")
        buyerAdapter.toJson(writer, value.artist)
        writer.name("rebuy_badges")
        badgesAdapter.toJson(writer, value.badges)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(50)
            .append("GeneratedJsonAdapter(")
            .append("EternalLoveStatisticsPayload")
            .append(')')
            .toString()
    }
}
