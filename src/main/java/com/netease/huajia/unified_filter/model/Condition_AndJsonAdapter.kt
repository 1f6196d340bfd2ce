/*
 * Converts a Condition.And to and from a JSON object whose single key "conditions" holds an array;
 * each element is read and written by the adapter the given Moshi instance supplies for Condition.
 * Reading accepts unknown keys by skipping them and throws JsonDataException when conditions is
 * absent or null.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Condition_AndJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.And>() {
    private val options = JsonReader.Options.of("conditions")

    private val conditionsAdapter: JsonAdapter<List<Condition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Condition::class.java), emptySet(), "conditions")

    override fun fromJson(reader: JsonReader): Condition.And {
        var conditions: List<Condition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "conditions" and -1 for any other name without consuming
            // it, so skipName must come before skipValue; a repeated key overwrites the earlier
            // list.
            when (reader.selectName(options)) {
                0 -> conditions = conditionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conditions", "conditions", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Condition.And(conditions ?: throw Util.missingProperty("conditions", "conditions", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Condition.And?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("conditions")
        conditionsAdapter.toJson(writer, value_.conditions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.And)"
}
