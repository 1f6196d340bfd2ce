/*
 * Converts PromptInfo to and from a JSON object with keys ts and for_version, handing each value
 * to a Moshi adapter for its type. Reading matches names against a precomputed options table,
 * skips unknown keys, and throws if either field is null or absent. Writing emits both keys in
 * fixed order.
 */
package com.netease.huajia.upgrade.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PromptInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PromptInfo>() {
    /**
     * The when branches in fromJson rely on this order: index 0 is ts and index 1 is for_version.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ts", "for_version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "tsMillis")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "forVersion")

    override fun fromJson(reader: JsonReader): PromptInfo {
        // Nullable locals show a key that never appeared; an explicit JSON null throws earlier, at
        // read time.
        var tsMillis: Long? = null
        var forVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tsMillis = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tsMillis", "ts", reader)
                1 -> forVersion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("forVersion", "for_version", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A repeated key overwrites the local, so its last value is the one kept.
        return PromptInfo(
            tsMillis = tsMillis ?: throw Util.missingProperty("tsMillis", "ts", reader),
            forVersion = forVersion ?: throw Util.missingProperty("forVersion", "for_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PromptInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ts")
        longAdapter.toJson(writer, value.tsMillis)
        writer.name("for_version")
        stringAdapter.toJson(writer, value.forVersion)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("PromptInfo").append(')')
        }
}
