/*
 * Converts Plan to and from JSON: step and pay_percent are read as Ints through one shared adapter
 * and name as a String, with pay_percent mapped to payPercent. fromJson gathers the three keys in
 * any order and skips unknown ones. It builds Plan only after endObject, once each value is known.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanJsonAdapter(moshi: Moshi) : JsonAdapter<Plan>() {
    private val options: JsonReader.Options = JsonReader.Options.of("step", "pay_percent", "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "step")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("Plan").append(')') }

    /**
     * Every key is required and must be non-null; a missing or null one raises JsonDataException.
     * A fractional number such as 12.5 for step or pay_percent is rejected by the Int adapter
     * rather than rounded.
     */
    override fun fromJson(reader: JsonReader): Plan {
        var step: Int? = null
        var payPercent: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step",
                    reader)
                1 -> payPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "payPercent", "pay_percent", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Plan(
            step = step ?: throw Util.missingProperty("step", "step", reader),
            payPercent = payPercent ?: throw Util.missingProperty("payPercent", "pay_percent",
                reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Plan?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the order step, pay_percent, name, using the JSON names that
        // fromJson matches on.
        writer.name("step")
        intAdapter.toJson(writer, value_.step)
        writer.name("pay_percent")
        intAdapter.toJson(writer, value_.payPercent)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
