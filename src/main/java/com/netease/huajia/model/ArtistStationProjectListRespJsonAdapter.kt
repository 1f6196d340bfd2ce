/*
 * Reads and writes ArtistStationProjectListResp, whose only property, projectList, travels under
 * the JSON key result as an array of Project objects. Other keys are skipped on read, and result
 * is required and must not be null.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.project.Project
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistStationProjectListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistStationProjectListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * Built as a parameterized List<Project> type so Moshi looks up the Project element adapter;
     * an empty JSON array yields an empty list, which passes the null checks below.
     */
    private val projectListAdapter: JsonAdapter<List<Project>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Project::class.java),
        emptySet<Annotation>(), "projectList"
    )

    override fun fromJson(reader: JsonReader): ArtistStationProjectListResp {
        var projectList: List<Project>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> projectList = projectListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "projectList",
                        "result", reader
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If result never appeared, projectList is still null and this throws a missing-property
        // error instead of returning an empty response.
        return ArtistStationProjectListResp(
            projectList = projectList ?: throw Util.missingProperty("projectList", "result", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistStationProjectListResp?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        projectListAdapter.toJson(writer, value.projectList)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(ArtistStationProjectListResp)"
}
