/*
 * Converts RecentMsgResp to and from a JSON object whose only recognised key is "recent_msg". The
 * nested value is read and written by a RecentMsgInfo adapter that Moshi supplies once, at
 * construction. Reading walks the object's names, keeps the matched value and discards every other
 * key; writing emits that single key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecentMsgRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RecentMsgResp>() {
    /**
     * selectName returns 0 for "recent_msg" and -1 for any name not in this table.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recent_msg")

    private val recentMsgInfoAdapter: JsonAdapter<RecentMsgInfo> =
        moshi.adapter(RecentMsgInfo::class.java, emptySet(), "recentMsgInfo")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RecentMsgResp").append(')')
    }

    override fun fromJson(reader: JsonReader): RecentMsgResp {
        var recentMsgInfo: RecentMsgInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key appears twice, the later value overwrites the earlier one.
                    recentMsgInfo = recentMsgInfoAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'recentMsgInfo' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown keys are consumed and dropped, so {"recent_msg":{...},"x":1} reads
                    // the same as without "x".
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key throws here; an explicit JSON null has already thrown inside the loop.
        return RecentMsgResp(
            recentMsgInfo = recentMsgInfo
                ?: throw JsonDataException("Required property 'recentMsgInfo' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RecentMsgResp?) {
        // Null is rejected rather than written, so callers that need JSON null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recent_msg")
        recentMsgInfoAdapter.toJson(writer, value.recentMsgInfo)
        writer.endObject()
    }
}
