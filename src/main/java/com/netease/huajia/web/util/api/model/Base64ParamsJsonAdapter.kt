/*
 * Converts Base64Params to and from a JSON object with a single required "base64" string key.
 * fromJson rejects a null or missing value, and toJson rejects a null object.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Base64ParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Base64Params>() {

    private val options: JsonReader.Options = JsonReader.Options.of("base64")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "base64"
    )

    /**
     * Unknown keys are skipped. A JSON null for base64 fails at once through unexpectedNull, while
     * a missing key fails only after the object closes, through missingProperty. A repeated key
     * keeps the last value.
     */
    override fun fromJson(reader: JsonReader): Base64Params {
        var base64: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    base64 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "base64",
                        "base64",
                        reader
                    )
                }
            }
        }
        reader.endObject()
        // The only property is required and has no default, so no presence mask is kept and the
        // constructor is called directly.
        return Base64Params(
            base64 ?: throw Util.missingProperty(
                "base64",
                "base64",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: Base64Params?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base64")
        stringAdapter.toJson(writer, value_.base64)
        writer.endObject()
    }

    override fun toString() =
        buildString(34) { append("GeneratedJsonAdapter(").append("Base64Params").append(')') }
}
