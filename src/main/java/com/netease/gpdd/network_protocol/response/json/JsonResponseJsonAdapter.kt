/*
 * Converts JSON objects with the keys status, msg, param_errors and data to and from JsonResponse,
 * handing the data value to an adapter built for the single type argument. Reading walks the
 * object once, matching each key by index against a fixed option table and skipping unknown keys,
 * then checks that both strings were seen before building the result. Writing emits the four keys
 * in a fixed order.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class JsonResponseJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<JsonResponse<T>>() {
    /**
     * Runs before the property initializers below, so a wrong type count fails here rather than at
     * types[0].
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * Index order here must match the when branches in fromJson: status is 0, msg 1, param_errors
     * 2, data 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "msg", "param_errors", "data")

    /**
     * One string adapter serves both status and msg.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "status")

    private val paramErrorAdapter: JsonAdapter<ParamError?> = moshi.adapter(ParamError::class.java, setOf(), "paramError")

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], setOf(), "data")

    override fun toString(): String {
        return "GeneratedJsonAdapter(JsonResponse)"
    }

    override fun fromJson(reader: JsonReader): JsonResponse<T> {
        reader.beginObject()
        var status: String? = null
        var message: String? = null
        var paramError: ParamError? = null
        var data: T? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for keys outside options, and both the name and its
                    // value must be consumed to keep the reader on the next key; for
                    // {"status":"ok","msg":"done","extra":1}, extra is skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected at once, while a missing key is caught
                    // after the loop.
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
                2 -> paramError = paramErrorAdapter.fromJson(reader)
                // Absent data leaves this null, and it still reaches the constructor through the
                // unchecked cast below.
                3 -> data = dataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only status and msg are required; param_errors and data get no such check.
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (message == null) {
            throw Util.missingProperty("message", "msg", reader)
        }
        @Suppress("UNCHECKED_CAST")
        return JsonResponse(status, message, paramError, data as T)
    }

    override fun toJson(writer: JsonWriter, value_: JsonResponse<T>?) {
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
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
