/*
 * Maps a Condition.CountGreaterThan to a JSON object with a string "filter_key" and an integer
 * "count". Reading tolerates any key order, skips unknown keys and keeps the last value if a key
 * repeats. A missing or null field makes fromJson throw JsonDataException. toJson writes
 * filter_key then count.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Condition_CountGreaterThanJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.CountGreaterThan>() {
    private val options = JsonReader.Options.of("filter_key", "count")

    private val filterKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "filterKey")
    /**
     * The primitive int adapter reads the number as an int, so values such as 2.5 or 3000000000
     * fail with an exception instead of being truncated.
     */
    private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "count")

    override fun fromJson(reader: JsonReader): Condition.CountGreaterThan {
        var filterKey: String? = null
        // Starts as null rather than 0 so that an absent key is detected after the loop instead of
        // silently becoming zero.
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filterKey = filterKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterKey", "filter_key", reader)
                1 -> count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Condition.CountGreaterThan(
            filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
            count = count ?: throw Util.missingProperty("count", "count", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Condition.CountGreaterThan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filter_key")
        filterKeyAdapter.toJson(writer, value_.filterKey)
        writer.name("count")
        countAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.CountGreaterThan)"
}
