/*
 * Converts between a JSON object and a ProjectListResp whose count is required and whose projects
 * list may be absent. Reading keeps "count" and "projects", skips any other key, and throws only
 * when count is null or missing. Writing always emits both keys, count first.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class ProjectListRespJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectListResp>() {

    private val options: JsonReader.Options = JsonReader.Options.of("count", "projects")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")
    /**
     * Unlike count, the result of this adapter is stored without a null check, so the projects
     * property can end up null.
     */
    private val nullableListOfProjectAdapter: JsonAdapter<List<Project>> = moshi.adapter(Types.newParameterizedType(List::class.java, Project::class.java),
        emptySet(), "projects")

    @Throws(IOException::class) override fun fromJson(reader: JsonReader): ProjectListResp {
        var count: Int? = null
        var projects: List<Project>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for count throws right away, before the rest of the object is read.
                0 -> count = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'count' was null at ${reader.path}")
                1 -> projects = nullableListOfProjectAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Only count is enforced. For example, {"count":0} gives count 0 with projects left null.
        return ProjectListResp(
                count ?: throw JsonDataException("Required property 'count' missing at ${reader.path}"),
                projects
        )
    }

    @Throws(IOException::class) override fun toJson(writer: JsonWriter, value: ProjectListResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("projects")
        nullableListOfProjectAdapter.toJson(writer, value.projects)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ProjectListResp)"
}
