/*
 * Converts one trace node of a ShippingTracing to and from JSON, reading "time", "context" and
 * "status_desc" in any order. All three are optional: a missing key or a JSON null leaves the
 * field null, so decoding never fails on absent data. Writing always emits all three keys. A
 * single nullable String adapter handles every field.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShippingTracing_TracingNodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShippingTracing.TracingNode>() {
    public override fun fromJson(reader: JsonReader): ShippingTracing.TracingNode {
        var timeDesc: String? = null
        var content: String? = null
        var statusDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null checks are made here; a key that repeats keeps its last value.
                0 -> timeDesc = stringAdapter.fromJson(reader)
                1 -> content = stringAdapter.fromJson(reader)
                2 -> statusDesc = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must run first because selectName did not consume an unknown name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ShippingTracing.TracingNode(
            timeDesc = timeDesc,
            content = content,
            statusDesc = statusDesc,
        )
    }

    /**
     * Each of the three keys is written even when its value is null, in the order set by options.
     */
    public override fun toJson(writer: JsonWriter, value_: ShippingTracing.TracingNode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        stringAdapter.toJson(writer, value_.timeDesc)
        writer.name("context")
        stringAdapter.toJson(writer, value_.content)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value_.statusDesc)
        writer.endObject()
    }

    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ShippingTracing.TracingNode").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("time", "context", "status_desc")

    /**
     * A single nullable String adapter serves all three fields, because each of them is a String
     * that may be null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "timeDesc")
}
