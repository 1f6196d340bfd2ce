/*
 * Converts JSON objects with the keys status, msg and param_errors to and from
 * JsonResponseWithoutData. Reading scans the object once, matching keys by index against a fixed
 * option table and dropping any other key, including data, then insists that status and msg were
 * present. Writing emits the three keys in a fixed order.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class JsonResponseWithoutDataJsonAdapter(moshi: Moshi) : JsonAdapter<JsonResponseWithoutData>() {
    /**
     * Positions 0, 1 and 2 map to the when branches in fromJson, so the order here and there must
     * stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "msg", "param_errors")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "status")

    private val paramErrorAdapter: JsonAdapter<ParamError?> = moshi.adapter(ParamError::class.java, setOf(), "paramError")

    override fun toString(): String {
        return "GeneratedJsonAdapter(JsonResponseWithoutData)"
    }

    override fun fromJson(reader: JsonReader): JsonResponseWithoutData {
        reader.beginObject()
        var status: String? = null
        var message: String? = null
        var paramError: ParamError? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value keeps the reader aligned; a data payload of any
                    // shape ends up here.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // A JSON null here throws immediately, whereas a missing status is reported
                    // after endObject.
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "msg", reader)
                    }
                }
                // An absent param_errors key leaves paramError null.
                2 -> paramError = paramErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Runs after endObject, so the whole object has been consumed before a missing field is
        // reported.
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (message == null) {
            throw Util.missingProperty("message", "msg", reader)
        }
        return JsonResponseWithoutData(status, message, paramError)
    }

    override fun toJson(writer: JsonWriter, value_: JsonResponseWithoutData?) {
        // Only the outer value is rejected when null; a null paramError is handed to its own
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.message)
        writer.name("param_errors")
        paramErrorAdapter.toJson(writer, value_.paramError)
        writer.endObject()
    }
}
