/*
 * Serialises IMTranslatorConfig as a JSON object with a Boolean under value and an Int under
 * batch_max_count. Each key uses its own Moshi adapter. fromJson fills two nullable locals in
 * whatever order the keys arrive and skips any unrecognised key. It then requires both locals to
 * be set once the object ends. toJson emits value first and batch_max_count second.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IMTranslatorConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IMTranslatorConfig>() {
    /**
     * The order of the names fixes the indices: 0 is value and 1 is batch_max_count, while -1
     * means the name is not in the table.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("value", "batch_max_count")

    private val autoTranslationEnableAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "autoTranslationEnable",
        )

    private val batchRequestMaxCountsRawAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "batchRequestMaxCountsRaw",
        )

    override fun fromJson(reader: JsonReader): IMTranslatorConfig {
        // Null means the key has not been read yet. A key sent as JSON null fails earlier, inside
        // the loop, with unexpectedNull rather than missingProperty.
        var autoTranslationEnable: Boolean? = null
        var batchRequestMaxCountsRaw: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    autoTranslationEnable =
                        autoTranslationEnableAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "autoTranslationEnable",
                            "value",
                            reader,
                        )
                }

                // Example: {"value":true,"batch_max_count":20,"x":1} sets the flag on the first
                // key and the count to 20 on this branch. The key x goes to the -1 branch.
                1 -> {
                    batchRequestMaxCountsRaw =
                        batchRequestMaxCountsRawAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "batchRequestMaxCountsRaw",
                            "batch_max_count",
                            reader,
                        )
                }

                -1 -> {
                    // The name is skipped first, then its value, so the next loop pass starts at a
                    // fresh name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"value":false} ends the loop with the count still null, so missingProperty is
        // thrown for batch_max_count.
        return IMTranslatorConfig(
            autoTranslationEnable
                ?: throw Util.missingProperty(
                    "autoTranslationEnable",
                    "value",
                    reader,
                ),
            batchRequestMaxCountsRaw
                ?: throw Util.missingProperty(
                    "batchRequestMaxCountsRaw",
                    "batch_max_count",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IMTranslatorConfig?,
    ) {
        // A null config cannot be written; wrapping this adapter in nullSafe handles that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        autoTranslationEnableAdapter.toJson(writer, value_.autoTranslationEnable)
        writer.name("batch_max_count")
        batchRequestMaxCountsRawAdapter.toJson(writer, value_.batchRequestMaxCountsRaw)
        writer.endObject()
    }

    /**
     * The capacity 40 equals 21 characters of prefix plus 18 of class name plus 1 parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("IMTranslatorConfig").append(')')
        }
}
