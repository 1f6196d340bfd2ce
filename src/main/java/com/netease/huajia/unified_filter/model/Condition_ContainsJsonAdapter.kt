/*
 * Maps a Condition.Contains to a JSON object with "filter_key" (a string) and "values" (a string
 * array read into a Set). Fields may arrive in any order and unknown keys are skipped. Both fields
 * are required and non-null, otherwise fromJson throws JsonDataException. toJson always writes
 * filter_key first, then values.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Condition_ContainsJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.Contains>() {
    private val options = JsonReader.Options.of("filter_key", "values")

    private val filterKeyAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "filterKey")

    /**
     * Moshi's Set adapter collects array items into a set, so duplicates collapse: ["a","a","b"]
     * becomes a two-element set and is written back as ["a","b"].
     */
    private val valuesAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "values")

    override fun fromJson(reader: JsonReader): Condition.Contains {
        var filterKey: String? = null
        var values: Set<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filterKey = filterKeyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterKey", "filter_key", reader)
                1 -> values = valuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Null checks happen only after the whole object has been consumed, so a missing key is
        // detected once endObject has run; filterKey is checked before values.
        return Condition.Contains(
            filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
            values = values ?: throw Util.missingProperty("values", "values", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Condition.Contains?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filter_key")
        filterKeyAdapter.toJson(writer, value_.filterKey)
        writer.name("values")
        valuesAdapter.toJson(writer, value_.values)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.Contains)"
}
