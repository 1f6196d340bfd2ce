/*
 * Converts a Condition.Not to and from a JSON object with one key, "condition", whose value is a
 * single nested condition handled by the adapter the Moshi instance provides for Condition.
 * Unknown keys are skipped, and an absent or null condition makes fromJson throw
 * JsonDataException.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Condition_NotJsonAdapter(moshi: Moshi) : JsonAdapter<Condition.Not>() {
    private val options = JsonReader.Options.of("condition")

    /**
     * Looked up once at construction and reused for every call; the nested value is fully read by
     * this adapter before control returns to the loop.
     */
    private val conditionAdapter: JsonAdapter<Condition> = moshi.adapter(Condition::class.java, emptySet(), "condition")

    override fun fromJson(reader: JsonReader): Condition.Not {
        var condition: Condition? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> condition = conditionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("condition", "condition", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Condition.Not(condition ?: throw Util.missingProperty("condition", "condition", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Condition.Not?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("condition")
        conditionAdapter.toJson(writer, value_.condition)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Condition.Not)"
}
