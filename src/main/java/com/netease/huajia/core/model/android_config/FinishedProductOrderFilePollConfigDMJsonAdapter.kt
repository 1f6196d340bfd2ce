/*
 * Converts FinishedProductOrderFilePollConfigDM to and from a JSON object. Matched keys go through
 * an Int adapter and a Long adapter into nullable locals, and the model is built after endObject.
 * toJson emits max_attempts and then timeout_ms. Neither direction checks ranges, so zero or
 * negative values pass through unchanged.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

class FinishedProductOrderFilePollConfigDMJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinishedProductOrderFilePollConfigDM>() {
    /**
     * Position sets the selectName result: 0 is max_attempts and 1 is timeout_ms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("max_attempts", "timeout_ms")

    /**
     * Boxed Int and Long types are requested so the adapters match the nullable constructor
     * parameters.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxAttemptsRaw")

    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "apiRequestTimeoutMillisRaw")

    /**
     * 58 is the exact string length: 21 for the prefix, 36 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("FinishedProductOrderFilePollConfigDM").append(')')
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FinishedProductOrderFilePollConfigDM {
        // Both start null, so an absent key yields a null field. With a duplicate key the later
        // value replaces the earlier one.
        var maxAttemptsRaw: Int? = null
        var apiRequestTimeoutMillisRaw: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> maxAttemptsRaw = intAdapter.fromJson(reader)
                1 -> apiRequestTimeoutMillisRaw = longAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FinishedProductOrderFilePollConfigDM(
            maxAttemptsRaw = maxAttemptsRaw,
            apiRequestTimeoutMillisRaw = apiRequestTimeoutMillisRaw,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FinishedProductOrderFilePollConfigDM?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_attempts")
        intAdapter.toJson(writer, value_.maxAttemptsRaw)
        writer.name("timeout_ms")
        longAdapter.toJson(writer, value_.apiRequestTimeoutMillisRaw)
        writer.endObject()
    }
}
