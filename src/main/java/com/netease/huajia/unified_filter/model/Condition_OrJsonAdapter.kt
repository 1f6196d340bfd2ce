/*
 * Converts a Condition.Or to and from {"conditions": [...]}, delegating each list element to the
 * Condition adapter obtained from Moshi. Unknown keys are skipped, and a repeated "conditions" key
 * replaces the earlier list.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Condition_OrJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.Or>() {
    private val options = JsonReader.Options.of("conditions")

    private val conditionsAdapter: JsonAdapter<List<Condition>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Condition::class.java), emptySet(), "conditions")

    override fun fromJson(reader: JsonReader): Condition.Or {
        var conditions: List<Condition>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> conditions = conditionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conditions", "conditions", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The list is required: an absent key throws here and an explicit null throws inside the
        // loop, but an empty array passes and produces an Or with an empty list.
        return Condition.Or(conditions ?: throw Util.missingProperty("conditions", "conditions", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Condition.Or?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always has exactly one key, so unknown keys dropped while reading do not survive
        // a round trip.
        writer.beginObject()
        writer.name("conditions")
        conditionsAdapter.toJson(writer, value_.conditions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.Or)"
}
