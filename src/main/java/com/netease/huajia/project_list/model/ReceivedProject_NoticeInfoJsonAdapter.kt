/*
 * Converts ReceivedProject.NoticeInfo to and from a JSON object holding a single required string
 * under "text". fromJson scans every key, keeps the last "text" value and ignores the rest, while
 * toJson writes back only that key.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceivedProject_NoticeInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReceivedProject.NoticeInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val textAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    override fun fromJson(reader: JsonReader): ReceivedProject.NoticeInfo {
        var p0: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    p0 = this.textAdapter.fromJson(reader)
                    // A JSON null for text is rejected at once with a JsonDataException that names
                    // the text property and key.
                    if (p0 == null) {
                        val unexpectedNull: JsonDataException = Util.unexpectedNull("text", "text", reader)
                        throw unexpectedNull
                    }
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so
                    // {"text":"hi","extra":1} yields NoticeInfo("hi").
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The presence check follows endObject, so {} or an object with only unknown keys fails as
        // a missing property instead of returning an empty notice.
        if (p0 != null) {
            return ReceivedProject.NoticeInfo(p0)
        } else {
            val missingProperty: JsonDataException = Util.missingProperty("text", "text", reader)
            throw missingProperty
        }
    }

    override fun toJson(writer: JsonWriter, v: ReceivedProject.NoticeInfo?) {
        if (v == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.textAdapter.toJson(writer, v.text)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("ReceivedProject.NoticeInfo")
            append(')')
        }
}
