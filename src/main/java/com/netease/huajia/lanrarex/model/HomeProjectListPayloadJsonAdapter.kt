/*
 * Moshi adapter for HomeProjectListPayload. fromJson matches each name to an index, fills count
 * through the Int adapter and projects through the list adapter, skips unknown names, and then
 * builds the payload. toJson writes both keys back in the same order.
 */
package com.netease.huajia.lanrarex.model

import com.netease.huajia.core.model.project.Project
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeProjectListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeProjectListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "projects")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "count")

    private val projectsAdapter: JsonAdapter<List<Project>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Project::class.java), emptySet(),
        "projects")

    /**
     * Capacity 44 matches the output length: 21 prefix characters, 22 for the class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("HomeProjectListPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): HomeProjectListPayload {
        var count: Int? = null
        var projects: List<Project>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for count fails, since count is a non-null Int.
                0 -> count = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("count", "count", reader)
                // projects may be null or absent, and in either case the payload gets null.
                1 -> projects = projectsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HomeProjectListPayload(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            projects = projects)
    }

    override fun toJson(writer: JsonWriter, value: HomeProjectListPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("projects")
        projectsAdapter.toJson(writer, value.projects)
        writer.endObject()
    }
}
