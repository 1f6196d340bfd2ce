/*
 * Maps JSON objects to ArtistRangeFilterOption and back, with title required and min_value and
 * max_value as optional longs. No constructor parameter has a default, so reading needs no mask,
 * and a missing bound simply stays null.
 */
package com.netease.huajia.artist_filter.advanced.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistRangeFilterOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistRangeFilterOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "min_value", "max_value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Boxed Long, so the adapter can carry null and a JSON null bound reads as null instead of
     * throwing.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(), "minValue")

    override fun fromJson(reader: JsonReader): ArtistRangeFilterOption {
        var mutable_title__String: String? = null
        var mutable_minValue__Long: Long? = null
        var mutable_maxValue__Long: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
                0 -> {
                // The title may not be null: a JSON null throws here, and an absent title throws
                // when the object is built.
                mutable_title__String = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
            }
                1 -> {
                // A missing or null bound stays null, and a repeated key keeps its last value.
                mutable_minValue__Long = longAdapter.fromJson(reader)
            }
                2 -> {
                mutable_maxValue__Long = longAdapter.fromJson(reader)
            }
            }
        }
        reader.endObject()

        return ArtistRangeFilterOption(
            mutable_title__String ?: throw Util.missingProperty("title", "title", reader),
                mutable_minValue__Long,
                mutable_maxValue__Long
            )
        }

    /**
     * Writes all three keys in the same order fromJson lists them; null bounds are passed on as
     * JSON null for the writer to keep or drop.
     */
    override fun toJson(writer: JsonWriter, value: ArtistRangeFilterOption?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("min_value")
        longAdapter.toJson(writer, value.minValue)
        writer.name("max_value")
        longAdapter.toJson(writer, value.maxValue)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ArtistRangeFilterOption").append(')')
    }
}
