/*
 * Reads and writes ArtworksMonthlyCount as a JSON object with the integer keys year, month and
 * monthly_count. One integer adapter, fetched from Moshi at construction, serves all three fields
 * in both directions. fromJson collects each value into a nullable local and builds the object
 * only after the whole JSON object is consumed. toJson writes the keys back in the same fixed
 * order.
 */
package com.netease.huajia.artworks_bought.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworksMonthlyCountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworksMonthlyCount>() {

    /**
     * Indices 0, 1 and 2 from selectName follow this key order and choose the when branch, so
     * reordering keys means reordering branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("year", "month", "monthly_count")

    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "year")

    override fun fromJson(reader: JsonReader): ArtworksMonthlyCount {
        reader.beginObject()
        var year: Int? = null
        var month: Int? = null
        var monthlyCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> year = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "year", "year", reader
                )

                1 -> month = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "month", "month", reader
                )

                2 -> monthlyCount = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "monthlyCount", "monthly_count", reader
                )

                -1 -> {
                    // An unrecognised key, such as an extra field, is skipped along with its value
                    // instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with only month 5 and monthly_count 3 leaves year null and throws
        // missingProperty for year here, whereas a year given as JSON null would already have
        // thrown unexpectedNull in the loop.
        return ArtworksMonthlyCount(
            year ?: throw Util.missingProperty("year", "year", reader),
            month ?: throw Util.missingProperty("month", "month", reader),
            monthlyCount ?: throw Util.missingProperty(
                "monthlyCount", "monthly_count", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtworksMonthlyCount?) {
        // A null value throws at once; callers with nullable values need the nullSafe wrapper
        // named in the message.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("year")
        integerAdapter.toJson(writer, value.year)

        writer.name("month")
        integerAdapter.toJson(writer, value.month)

        writer.name("monthly_count")
        integerAdapter.toJson(writer, value.monthlyCount)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtworksMonthlyCount)"
}
