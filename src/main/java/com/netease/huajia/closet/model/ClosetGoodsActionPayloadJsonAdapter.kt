/*
 * Reads and writes ClosetGoodsActionPayload as a JSON object whose only known key, tips, maps to
 * the nullable closetTip. Every other key is skipped on read.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ClosetGoodsActionPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetGoodsActionPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tips")

    private val closetTipAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "closetTip")

    override fun fromJson(reader: JsonReader): ClosetGoodsActionPayload {
        var closetTip: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // No null check here: tips may be null or absent and both leave closetTip
                    // null, so {} parses into a payload whose closetTip is null.
                    closetTip = closetTipAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped before its value, since selectName does not consume
                    // a name it fails to match.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClosetGoodsActionPayload(
            closetTip = closetTip,
        )
    }

    /**
     * A null payload throws rather than writing JSON null; wrap the adapter with nullSafe() to
     * allow that.
     */
    override fun toJson(writer: JsonWriter, value: ClosetGoodsActionPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        closetTipAdapter.toJson(writer, value.closetTip)
        writer.endObject()
    }

    /**
     * 46 = 21 + 24 + 1 characters, the exact length of the result.
     */
    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("ClosetGoodsActionPayload").append(')')
        }
    }
}
