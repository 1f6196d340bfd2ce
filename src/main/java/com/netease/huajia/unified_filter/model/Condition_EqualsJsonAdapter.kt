/*
 * Reads and writes Condition.Equals as a JSON object holding a string under "filter_key" and a
 * string array under "values". The loop consumes keys in whatever order they appear, discards
 * unrecognised ones and lets a repeated key overwrite the earlier value. After the object closes,
 * a field that never appeared or was null causes JsonDataException. Output always lists filter_key
 * before values.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Condition_EqualsJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.Equals>() {
    private val options = JsonReader.Options.of("filter_key", "values")

    private val filterKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "filterKey")

    /**
     * Parsed as a Set, so repeated strings in the array are merged, and an empty array yields an
     * empty set, which is accepted.
     */
    private val valuesAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "values")

    override fun fromJson(reader: JsonReader): Condition.Equals {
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
        return Condition.Equals(
            filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
            values = values ?: throw Util.missingProperty("values", "values", reader),
        )
    }

    /**
     * Serializing null is refused with NullPointerException; callers that need JSON null must wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Condition.Equals?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(Condition.Equals)"
}
