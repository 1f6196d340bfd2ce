/*
 * Maps WorkstationReceivedProjectListPayload to and from a single-key JSON object. On input, the
 * loop scans every name, skips those it does not know and routes "result" through the
 * List<Project> adapter. Once the object is closed, the collected list is checked and passed to
 * the constructor. On output, the one property is written back under "result".
 */
package com.netease.huajia.work_station_home_api.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util

import com.netease.huajia.core.model.project.Project

class WorkstationReceivedProjectListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorkstationReceivedProjectListPayload>() {
    /**
     * Index 0 of this table stands for "result", and selectName reports -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * The name "projectList" is passed only so that Moshi can refer to this property in its error
     * messages.
     */
    private val projectListAdapter: JsonAdapter<List<Project>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Project::class.java,
            ),
            emptySet(),
            "projectList",
        )

    override fun fromJson(reader: JsonReader): WorkstationReceivedProjectListPayload {
        var projectList: List<Project>? = null
        // beginObject throws if the payload is an array or a primitive rather than an object.
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed: skipName alone would leave the unknown key's value
                    // unread and misalign the reader.
                    reader.skipName()
                    reader.skipValue()
                }

                // If "result" is present but null, this throws a JsonDataException naming
                // projectList and result. A later duplicate key overwrites the list.
                0 ->
                    projectList =
                        projectListAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull(
                            "projectList",
                            "result",
                            reader,
                        )
            }
        }

        reader.endObject()
        // The constructor is reached only when "result" was present and non-null, so a payload of
        // {} throws a missing-property error.
        return WorkstationReceivedProjectListPayload(
            projectList =
                projectList
                    ?: throw Util.missingProperty(
                        "projectList",
                        "result",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WorkstationReceivedProjectListPayload?,
    ) {
        // A null value throws a NullPointerException instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        projectListAdapter.toJson(writer, value_.projectList)
        writer.endObject()
    }

    /**
     * The 59 characters are "GeneratedJsonAdapter(", then the 37-character class name, then ")".
     */
    override fun toString(): String =
        buildString(59) {
            append("GeneratedJsonAdapter(").append("WorkstationReceivedProjectListPayload")
                .append(')')
        }
}
