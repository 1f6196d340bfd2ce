/*
 * Reads and writes BriroNoDetailPayload with Moshi's streaming API and hands the nested object to
 * a BriroNoInfo adapter taken from the given Moshi. Reading fails both when "apply" is absent and
 * when it is JSON null.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class BriroNoDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<BriroNoDetailPayload>() {

    /**
     * For the "apply" key, selectName returns index 0 in these options, and for any other name it
     * returns -1.
     */
    private val options = JsonReader.Options.of("apply")

    private val applyAdapter: JsonAdapter<BriroNoInfo> =
        moshi.adapter(BriroNoInfo::class.java, emptySet(), "apply")

    override fun fromJson(reader: JsonReader): BriroNoDetailPayload {
        reader.beginObject()
        var value: BriroNoInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    value = applyAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull(
                            "apply",
                            "apply",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // If "apply" appears twice, the value read last is the one kept.
        return BriroNoDetailPayload(
            apply = value ?: throw Util.missingProperty("apply", "apply", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BriroNoDetailPayload?) {
        // A null payload is rejected here, and wrapping the adapter with nullSafe() is the way to
        // write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apply")
        applyAdapter.toJson(writer, value_.apply)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(BriroNoDetailPayload)"
}
