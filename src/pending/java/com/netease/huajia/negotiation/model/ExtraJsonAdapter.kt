package com.netease.huajia.negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes Extra as a JSON object with the single key "msg"; a missing key or JSON null
 * both yield a null msg.
 */
class ExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.a("msg")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.f<String?>(String::class.java, emptySet(), "msg")

    override fun b(reader: JsonReader): Extra {
        var msg: String? = null

        reader.v()
        while (reader.n()) {
            // An index of -1 means the name is not in options; the name and its value are then
            // skipped so unknown keys are ignored.
            when (reader.h0(options)) {
                0 -> msg = stringAdapter.b(reader)
                -1 -> {
                    reader.k0()
                    reader.F()
                }
            }
        }
        reader.x()
        return Extra(
            msg = msg,
        )
    }

    override fun i(
        writer: JsonWriter,
        value_: Extra?,
    ) {
        // Only non-null values can be written; nullable values must go through a null-safe
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.l()
        writer.L("msg")
        stringAdapter.i(writer, value_.msg)
        writer.y()
    }

    override fun toString(): String =
        buildString(27) {
            append("GeneratedJsonAdapter(").append("Extra").append(')')
        }
}
