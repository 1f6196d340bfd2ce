/*
 * Converts NoticeResp to and from JSON, renaming the msgs key to notices. fromJson collects both
 * keys in any order, lets a list adapter turn each element into a Notice, and constructs the
 * result only after the object ends.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NoticeRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NoticeResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "msgs")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "count")

    /**
     * Built for List<Notice>, so Moshi's collection adapter reads msgs and hands each element to
     * the adapter registered for Notice.
     */
    private val noticesAdapter: JsonAdapter<List<Notice>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Notice::class.java),
        emptySet(), "notices")

    override fun fromJson(reader: JsonReader): NoticeResp {
        var count: Long? = null
        var notices: List<Notice>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both keys are required: a JSON null throws unexpectedNull, and an absent key
                // throws missingProperty below.
                0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                    "count", reader)
                1 -> notices = noticesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notices",
                    "msgs", reader)
                -1 -> {
                    // Any key other than count and msgs is skipped with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NoticeResp(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            notices = notices ?: throw Util.missingProperty("notices", "msgs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NoticeResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value_.count)
        writer.name("msgs")
        noticesAdapter.toJson(writer, value_.notices)
        writer.endObject()
    }

    /**
     * 32 matches the length of GeneratedJsonAdapter(NoticeResp).
     */
    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("NoticeResp").append(')')
        }
}
