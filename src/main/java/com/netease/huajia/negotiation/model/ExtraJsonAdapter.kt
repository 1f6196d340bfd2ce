/*
 * Converts Extra to and from a JSON object with Moshi, reading only the msg key and skipping every
 * other key together with its value. Writing emits the msg name and hands the value, null
 * included, to the string adapter taken from the supplied Moshi.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "msg")

    override fun fromJson(reader: JsonReader): Extra {
        var msg: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for msg and -1 for any unknown name; if msg never appears, the
            // value stays null.
            when (reader.selectName(options)) {
                0 -> msg = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Extra(
            msg = msg,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Extra?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }

    /**
     * Capacity 27 is the exact length of the result: 21 characters for the prefix, 5 for Extra and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(27) {
            append("GeneratedJsonAdapter(").append("Extra").append(')')
        }
}
