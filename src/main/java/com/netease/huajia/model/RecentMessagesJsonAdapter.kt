/*
 * Converts RecentMessages to and from a JSON object with project and inmail keys, both decoded by
 * one nullable RecentOneMessage adapter. Unknown keys are skipped, and a missing or null key
 * leaves the matching property null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecentMessagesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RecentMessages>() {
    private val options: JsonReader.Options = JsonReader.Options.of("project", "inmail")

    /**
     * Resolved once from moshi. The same adapter handles both keys because both properties share a
     * type.
     */
    private val recentOneMessageAdapter: JsonAdapter<RecentOneMessage?> =
        moshi.adapter(RecentOneMessage::class.java, emptySet(), "project")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RecentMessages").append(')')
    }

    override fun fromJson(reader: JsonReader): RecentMessages {
        var project: RecentOneMessage? = null
        var inMail: RecentOneMessage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch 0 fills project and branch 1 fills inMail. Branch -1 discards the name and
            // its value, including any nested object.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> project = recentOneMessageAdapter.fromJson(reader)
                1 -> inMail = recentOneMessageAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return RecentMessages(
                project = project,
                inMail = inMail
        )
    }

    override fun toJson(writer: JsonWriter, value_: RecentMessages?) {
        // Throws rather than writing null; use nullSafe() where the value itself may be null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project")
        recentOneMessageAdapter.toJson(writer, value_.project)
        writer.name("inmail")
        recentOneMessageAdapter.toJson(writer, value_.inMail)
        writer.endObject()
    }
}
