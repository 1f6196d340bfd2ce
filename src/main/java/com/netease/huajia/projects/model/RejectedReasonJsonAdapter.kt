/*
 * Converts RejectedReason to and from JSON through Moshi's streaming API. Keys are matched by
 * index against an option table, values are gathered in nullable locals, and the object is built
 * once the closing brace is reached. Title and type must both be present and non-null. A missing
 * or null note becomes a null description.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RejectedReasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RejectedReason>() {
    /**
     * The indices 0, 1 and 2 used in fromJson follow this order. Unlisted keys fall to -1 and are
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "note")


    /**
     * This String adapter serves both title and type, since both are non-null strings.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader): RejectedReason {
        var title: String? = null
        var type: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                }
                1 -> {
                    // A null type throws immediately. If type is absent, the failure comes only
                    // after the loop.
                    type = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                }
                // A null or missing note both leave description null.
                2 -> description = descriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Title is checked before type, so when both are missing the error names title.
        return RejectedReason(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            description = description
        )
    }

    override fun toJson(writer: JsonWriter, value_: RejectedReason?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("type")
        titleAdapter.toJson(writer, value_.type)
        writer.name("note")
        descriptionAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * 36 = "GeneratedJsonAdapter(" (21) + "RejectedReason" (14) + ")" (1).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RejectedReason").append(')')
    }
}
