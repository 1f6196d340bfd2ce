/*
 * Converts ChatProjectResp to and from a JSON object whose single key, "projects", holds an array
 * of ChatProject. Each element is handed to the ChatProject adapter that Moshi supplies.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatProjectRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatProjectResp>() {
    private val options: Options = Options.of("projects")

    /**
     * Built from a List<ChatProject> type, so Moshi composes its list adapter with the element
     * adapter for ChatProject.
     */
    private val projectListAdapter: JsonAdapter<List<ChatProject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatProject::class.java),
        emptySet(), "projects")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ChatProjectResp").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatProjectResp {
        var projects: List<ChatProject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws at once, and an absent key throws after endObject, so
                // the response always holds a list, possibly empty.
                0 -> projects = projectListAdapter.fromJson(reader) ?: throw unexpectedNull("projects",
                    "projects", reader)
            }
        }
        reader.endObject()
        return ChatProjectResp(
            projects = projects ?: throw missingProperty("projects", "projects", reader)
        )
    }

    /**
     * Always writes the projects key, since the list can never be null.
     */
    override fun toJson(writer: JsonWriter, value_: ChatProjectResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("projects")
        projectListAdapter.toJson(writer, value_.projects)
        writer.endObject()
    }
}
