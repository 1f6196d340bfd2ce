/*
 * Reads and writes ArtistsFilterConfig.DateRange as a JSON object with two required whole numbers,
 * "start_date" and "end_date". A single Long adapter, fetched under the property name
 * startLocalDayFirstSecondSecs, handles both keys in both directions.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistsFilterConfig_DateRangeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsFilterConfig.DateRange>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start_date", "end_date")

    private val startDate: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "startLocalDayFirstSecondSecs")

    override fun fromJson(reader: JsonReader): ArtistsFilterConfig.DateRange {
        var startDate: Long? = null
        var endDate: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; unknown ones are skipped and a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // JSON null on either key fails immediately; for example, {"start_date": null}
                // raises unexpectedNull for startLocalDayFirstSecondSecs.
                0 -> startDate = this.startDate.fromJson(reader) ?: throw Util.unexpectedNull("startLocalDayFirstSecondSecs", "start_date", reader)

                1 -> endDate = this.startDate.fromJson(reader) ?: throw Util.unexpectedNull("endTsLocalDayFirstSecondSecsExclusive", "end_date", reader)
            }
        }
        reader.endObject()
        // Both values must be present: {"start_date": 100, "end_date": 200} gives a range with 100
        // and 200, while leaving out end_date throws missingProperty. No ordering between the two
        // values is checked.
        return ArtistsFilterConfig.DateRange(
            startLocalDayFirstSecondSecs = startDate ?: throw Util.missingProperty("startLocalDayFirstSecondSecs", "start_date", reader),
            endTsLocalDayFirstSecondSecsExclusive = endDate ?: throw Util.missingProperty("endTsLocalDayFirstSecondSecsExclusive", "end_date", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsFilterConfig.DateRange?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start_date")
        startDate.toJson(writer, value.startLocalDayFirstSecondSecs)
        writer.name("end_date")
        startDate.toJson(writer, value.endTsLocalDayFirstSecondSecsExclusive)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistsFilterConfig.DateRange)"
}
