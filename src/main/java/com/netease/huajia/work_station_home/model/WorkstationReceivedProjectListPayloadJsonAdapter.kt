/*
 * Reads and writes WorkstationReceivedProjectListPayload as a JSON object that holds a "result"
 * array of Project. Moshi's List<Project> adapter converts the elements. fromJson ignores every
 * other key, and it fails unless a non-null "result" appears.
 */
package com.netease.huajia.work_station_home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util

import com.netease.huajia.core.model.project.Project

class WorkstationReceivedProjectListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<WorkstationReceivedProjectListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val projectListAdapter: JsonAdapter<List<Project>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Project::class.java), emptySet(), "projectList")

    override fun fromJson(reader: JsonReader): WorkstationReceivedProjectListPayload {
        var projectList: List<Project>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A "result": null throws here, while an empty array yields an empty list. A
                // second "result" key replaces the first list.
                0 -> projectList = projectListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("projectList", "result", reader)
            }
        }

        reader.endObject()
        // This check runs after endObject: if no "result" key was seen, projectList is still null
        // and the call throws.
        return WorkstationReceivedProjectListPayload(
            projectList = projectList ?: throw Util.missingProperty("projectList", "result", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WorkstationReceivedProjectListPayload?,
    ) {
        // Null is refused here, so callers that write nullable values must go through the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        projectListAdapter.toJson(writer, value_.projectList)
        writer.endObject()
    }

    /**
     * The capacity of 59 is 21 prefix characters, plus 37 class-name characters, plus 1
     * parenthesis.
     */
    override fun toString(): String =
        buildString(59) {
            append("GeneratedJsonAdapter(").append("WorkstationReceivedProjectListPayload")
                .append(')')
        }
}
