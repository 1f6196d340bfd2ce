/*
 * Converts CollectedCommissionsPayload.Option to and from a JSON object with the keys name, value
 * and count. name and value share a String adapter, and both must be present and non-null. count
 * goes through a boxed Int adapter and may be absent or null. Both directions keep the key set
 * fixed: fromJson skips any other key, and toJson writes the three keys in order.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedCommissionsPayload_OptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedCommissionsPayload.Option>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "value", "count"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Int::class.javaObjectType gives the boxed Integer type, whose adapter accepts a JSON null,
     * so count can end up null.
     */
    private val countAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    override fun fromJson(reader: JsonReader): CollectedCommissionsPayload.Option {
        var name: String? = null
        var value_: String? = null
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    value_ = stringAdapter.fromJson(reader)
                    if (value_ == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                // Unlike name and value, a null count is not rejected. If the key is missing,
                // count stays null and no missing-property error is raised.
                2 -> count = countAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectedCommissionsPayload.Option(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader),
            count = count
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedCommissionsPayload.Option?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        // A null count is passed to the writer as a null value; whether the key then appears in
        // the output depends on the writer's serializeNulls setting.
        writer.name("count")
        countAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"CollectedCommissionsPayload.Option"})"
}
