/*
 * Reads and writes WorkstationProjectListResp, whose projects list travels under the JSON key
 * result. The list adapter is requested from Moshi for the parameterized type
 * List<StationEmployerProject>, so each element is parsed by the adapter Moshi supplies for
 * StationEmployerProject. The key is required and must not be null, and unknown keys are skipped.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.project.StationEmployerProject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class WorkstationProjectListRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WorkstationProjectListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    /**
     * Types.newParameterizedType keeps the element type, which a plain List::class.java would lose
     * to erasure.
     */
    private val projectsAdapter: JsonAdapter<List<StationEmployerProject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StationEmployerProject::class.java), emptySet(), "projects")

    override fun fromJson(reader: JsonReader): WorkstationProjectListResp {
        var projects: List<StationEmployerProject>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty JSON array is accepted and yields an empty list; only a null or absent
                // result fails.
                0 -> projects = projectsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projects", "result", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WorkstationProjectListResp(
            projects = projects ?: throw Util.missingProperty("projects", "result", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WorkstationProjectListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        projectsAdapter.toJson(writer, value_.projects)
        writer.endObject()
    }

    /**
     * Capacity 48 is the exact label length: the 21-character prefix, 26 for
     * WorkstationProjectListResp and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("WorkstationProjectListResp").append(')')
    }
}
