/*
 * Converts a JSON object with a single json key to and from ParamError, delegating the nested
 * value to an adapter built for Map<String, List<String>>. Reading ignores every other key and
 * does not fail when json is missing, which simply leaves the map null.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ParamErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ParamError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("json")

    /**
     * The parameterized type is assembled by hand because generic type arguments are erased at
     * runtime.
     */
    private val jsonAdapter: JsonAdapter<Map<String, List<String>>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java, Types.newParameterizedType(List::class.java, String::class.java)
        ), setOf(), "json"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ParamError)"
    }

    override fun fromJson(reader: JsonReader): ParamError {
        reader.beginObject()
        var json: Map<String, List<String>>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If json appears twice, the later map replaces the earlier one.
                0 -> json = jsonAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ParamError(json)
    }

    override fun toJson(writer: JsonWriter, value_: ParamError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("json")
        jsonAdapter.toJson(writer, value_.json)
        writer.endObject()
    }
}
