/*
 * Reads and writes ArtworksMonthlyCountPayload as a JSON object with the keys count, final_count
 * and monthly_counts. The two totals share one integer adapter. The breakdown goes through a list
 * adapter for ArtworksMonthlyCount elements that Moshi resolves at construction. fromJson requires
 * all three keys and builds the payload only after endObject. toJson writes the keys back in the
 * same fixed order.
 */
package com.netease.huajia.artworks_bought.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtworksMonthlyCountPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworksMonthlyCountPayload>() {

    /**
     * The order here fixes the indices 0 to 2 that selectName returns for the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "final_count", "monthly_counts")

    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "totalArtworksCount")

    /**
     * Built from a parameterized List type so that Moshi picks an adapter for the element type
     * rather than for a raw list.
     */
    private val artworksMonthlyCountsAdapter: JsonAdapter<List<ArtworksMonthlyCount>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArtworksMonthlyCount::class.java),
            emptySet(),
            "artworksMonthlyCounts"
        )

    override fun fromJson(reader: JsonReader): ArtworksMonthlyCountPayload {
        reader.beginObject()
        var totalArtworksCount: Int? = null
        var totalFinalArtworksCount: Int? = null
        var artworksMonthlyCounts: List<ArtworksMonthlyCount>? = null

        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value, and the list is kept exactly as read,
            // an empty list included.
            when (reader.selectName(options)) {
                0 -> totalArtworksCount = integerAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "totalArtworksCount", "count", reader
                    )

                1 -> totalFinalArtworksCount =
                    integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalFinalArtworksCount", "final_count", reader
                    )

                2 -> artworksMonthlyCounts =
                    artworksMonthlyCountsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artworksMonthlyCounts", "monthly_counts", reader
                    )

                -1 -> {
                    // Keys outside options come back as -1 and are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null and throws missingProperty here. For example, an
        // object with count and final_count but no monthly_counts fails on the third argument.
        return ArtworksMonthlyCountPayload(
            totalArtworksCount
                ?: throw Util.missingProperty(
                    "totalArtworksCount",
                    "count",
                    reader
                ),
            totalFinalArtworksCount ?: throw Util.missingProperty(
                "totalFinalArtworksCount",
                "final_count",
                reader
            ),
            artworksMonthlyCounts ?: throw Util.missingProperty(
                "artworksMonthlyCounts",
                "monthly_counts",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtworksMonthlyCountPayload?) {
        // A null payload throws at once; nullable values need the nullSafe wrapper named in the
        // message.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("count")
        integerAdapter.toJson(writer, value.totalArtworksCount)

        writer.name("final_count")
        integerAdapter.toJson(writer, value.totalFinalArtworksCount)

        writer.name("monthly_counts")
        artworksMonthlyCountsAdapter.toJson(writer, value.artworksMonthlyCounts)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtworksMonthlyCountPayload)"
}
