/*
 * Reads and writes AbortReasonDetail.Note as a JSON object with the keys title, content,
 * content_color and content_color_dark. Title and content go through a non-null String adapter and
 * are required: fromJson throws if either is an explicit null while reading, or if either is still
 * absent when the object ends. The two colour keys go through a separate nullable String adapter
 * and stay null when they are missing. Both adapters come from the Moshi passed to the
 * constructor.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbortReasonDetail_NoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AbortReasonDetail.Note>() {
    /**
     * The position of each name here fixes the selectName indices 0 to 3 used by the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "content_color", "content_color_dark")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contentColorHex")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("AbortReasonDetail.Note").append(')')
        }

    override fun fromJson(reader: JsonReader): AbortReasonDetail.Note {
        var title: String? = null
        var content: String? = null
        var contentColorHex: String? = null
        var contentColorDarkHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once, and the error names both the Kotlin
                // property and the JSON key; a key that never appears is caught later by
                // missingProperty.
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
                // The colour fields accept null, so no check follows, and a repeated key simply
                // overwrites the earlier value.
                2 -> contentColorHex = nullableStringAdapter.fromJson(reader)
                3 -> contentColorDarkHex = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"a"} ends with content still null, so missingProperty for content is
        // thrown; {"title":"a","content":"b"} yields a Note whose two colours are null.
        return AbortReasonDetail.Note(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            contentColorHex = contentColorHex,
            contentColorDarkHex = contentColorDarkHex
        )
    }

    /**
     * Fields are written in declaration order, with the two colour keys going through the nullable
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value_: AbortReasonDetail.Note?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("content_color")
        nullableStringAdapter.toJson(writer, value_.contentColorHex)
        writer.name("content_color_dark")
        nullableStringAdapter.toJson(writer, value_.contentColorDarkHex)
        writer.endObject()
    }
}
