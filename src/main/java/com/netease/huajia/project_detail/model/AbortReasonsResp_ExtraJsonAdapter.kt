/*
 * Reads and writes the Extra object, whose only known key is "tips". fromJson requires a non-null
 * string under "tips" and skips every other key. toJson writes that single key.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbortReasonsResp_ExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AbortReasonsResp.Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tips")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tips")

    override fun fromJson(reader: JsonReader): AbortReasonsResp.Extra {
        var tips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for "tips" throws unexpectedNull here. A missing key is
                    // caught later by missingProperty.
                    tips =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tips", "tips", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {} no branch runs, tips stays null, and this line throws.
        return AbortReasonsResp.Extra(
            tips = tips ?: throw Util.missingProperty("tips", "tips", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AbortReasonsResp.Extra?,
    ) {
        // A null value cannot be written here. Callers who want null output must wrap the adapter
        // with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        stringAdapter.toJson(writer, value.tips)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AbortReasonsResp.Extra)"
}
