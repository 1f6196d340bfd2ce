/*
 * Converts EmployerProjectListResp to and from a JSON object with the keys count and projects.
 * fromJson collects the keys in any order, skips unknown ones and then builds the response. count
 * must be present and non-null, while projects may be absent or null. toJson refuses a null value
 * and writes both keys, each through its own adapter.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.project.Project
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmployerProjectListRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmployerProjectListResp>() {

    private val options: JsonReader.Options = JsonReader.Options.of("count", "projects")

    private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    /**
     * Types.newParameterizedType describes List<Project>, so this adapter reads and writes a JSON
     * array whose elements use Moshi's Project adapter.
     */
    private val projectsAdapter: JsonAdapter<List<Project>> = moshi.adapter(Types.newParameterizedType(List::class.java, Project::class.java), emptySet(), "projects")

    override fun fromJson(reader: JsonReader): EmployerProjectListResp {
        reader.beginObject()
        var count: Int? = null
        var projects: List<Project>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }

                1 -> {
                    // No null check is made here, so both {"count":3} and
                    // {"count":3,"projects":null} yield projects = null.
                    projects = projectsAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missingProperty call below runs only when count was absent; an explicit null count
        // has already thrown inside the loop.
        return EmployerProjectListResp(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            projects = projects
        )
    }

    override fun toJson(writer: JsonWriter, value: EmployerProjectListResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.name("projects")
        projectsAdapter.toJson(writer, value.projects)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 45) {
        append("GeneratedJsonAdapter(").append("EmployerProjectListResp").append(')')
    }
}
