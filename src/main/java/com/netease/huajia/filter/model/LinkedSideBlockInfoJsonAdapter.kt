/*
 * Reads and writes LinkedSideBlockInfo as a JSON object with two required string keys, "block_id"
 * and "value". fromJson reads keys in any order into locals, skips unknown ones, and checks for
 * missing keys only after endObject. toJson always emits "block_id" then "value". Both fields
 * share one String adapter taken from the Moshi instance.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinkedSideBlockInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkedSideBlockInfo>() {
    /**
     * Index 0 maps to sideBlockId and index 1 to valueRaw in the when below, so this order must
     * match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("block_id", "value")
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "sideBlockId")
        /**
         * For {"value":"x","block_id":"b"}, key order does not matter and the result is ("b",
         * "x"); a repeated key keeps its last value.
         */
        override fun fromJson(reader: JsonReader): LinkedSideBlockInfo {
                var sideBlockId: String? = null
                var valueRaw: String? = null
                reader.beginObject()
                while (reader.hasNext()) {
                        when(reader.selectName(options)) {
                                0 -> {
                         // An explicit JSON null here fails at once with unexpectedNull, as
                         // distinct from a missing key.
                         sideBlockId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sideBlockId", "block_id", reader)
                                }
                                1 -> {
                         valueRaw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valueRaw", "value", reader)
                                }
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        // Both calls are needed: skipName alone would leave the
                                        // unknown value as the next token.
                                        reader.skipValue()
                                }
                        }
                }
                // Missing keys are reported only here, after the whole object has been read.
                reader.endObject()
                return LinkedSideBlockInfo(
                        sideBlockId = sideBlockId ?: throw Util.missingProperty("sideBlockId", "block_id", reader),
                        valueRaw = valueRaw ?: throw Util.missingProperty("valueRaw", "value", reader)
                        )
        }

        /**
         * A null value throws instead of writing JSON null.
         */
        override fun toJson(writer: JsonWriter, value_: LinkedSideBlockInfo?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("block_id")
                stringAdapter.toJson(writer, value_.sideBlockId)
                writer.name("value")
                stringAdapter.toJson(writer, value_.valueRaw)
                writer.endObject()
        }

        /**
         * The capacity 41 equals the length of "GeneratedJsonAdapter(LinkedSideBlockInfo)": 21 +
         * 19 + 1.
         */
        override fun toString(): String = buildString(41) {
                append("GeneratedJsonAdapter(").append("LinkedSideBlockInfo").append(')')
        }
}
