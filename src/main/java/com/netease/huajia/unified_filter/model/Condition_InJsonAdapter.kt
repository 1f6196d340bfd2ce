/*
 * Serializes Condition.In as {"filter_key": string, "values": [string, ...]} and parses it back.
 * Parsing walks the object once, storing each recognised field and skipping every other key with
 * its value. It builds the condition only if both fields were found. Otherwise, or when either was
 * an explicit JSON null, it throws JsonDataException.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Condition_InJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.In>() {
    private val options = JsonReader.Options.of("filter_key", "values")

    private val filterKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "filterKey")

    private val valuesAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(), "values")

    override fun fromJson(reader: JsonReader): Condition.In {
        var filterKey: String? = null
        var values: Set<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For input {"values":["x"],"extra":1,"filter_key":"k"}, selectName yields 1, then -1,
            // then 0, giving filterKey "k" and values {"x"}.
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
        return Condition.In(
            filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
            values = values ?: throw Util.missingProperty("values", "values", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Condition.In?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Field names are written explicitly, so they stay in snake_case regardless of the Kotlin
        // property names.
        writer.beginObject()
        writer.name("filter_key")
        filterKeyAdapter.toJson(writer, value_.filterKey)
        writer.name("values")
        valuesAdapter.toJson(writer, value_.values)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.In)"
}
