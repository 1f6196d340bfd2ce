/*
 * Maps NotDataResponse to and from a JSON object holding only code and message, through two String
 * adapters taken from Moshi at construction. fromJson accepts the names in any order and skips
 * extra ones; toJson writes code before message.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for NotDataResponse: "code" is required and non-null, "message" is optional.
 */
class NotDataResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NotDataResponse>() {
    /**
     * There are only two names here, so a "data" key in the input falls to the -1 branch and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): NotDataResponse {
        var code: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"message":"ok","code":"200"} fills both fields despite the order.
                // {"message":"ok"} alone ends the loop with code null and throws missingProperty
                // at construction.
                0 -> code = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                // message stays null when the key is missing or holds JSON null.
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotDataResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: NotDataResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotDataResponse)"
}
