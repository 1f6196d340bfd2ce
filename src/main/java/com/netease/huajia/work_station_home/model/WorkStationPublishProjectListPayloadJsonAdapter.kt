/*
 * Converts WorkStationPublishProjectListPayload to and from a JSON object whose only recognised
 * key is "result", and hands the array's elements to Moshi's adapter for StationEmployerProject
 * lists. Reading walks every key of the object, keeps the last "result" value and throws if that
 * value ends up absent or null. Writing emits that one key.
 */
package com.netease.huajia.work_station_home.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util

import com.netease.huajia.core.model.project.StationEmployerProject

class WorkStationPublishProjectListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorkStationPublishProjectListPayload>() {
    /**
     * This is a pre-encoded key table: selectName returns 0 for "result" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * MutableList::class.java and List::class.java both resolve to java.util.List, so this asks
     * Moshi for the ordinary List<StationEmployerProject> adapter.
     */
    private val projectsAdapter: JsonAdapter<List<StationEmployerProject>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                StationEmployerProject::class.java,
            ),
            emptySet(),
            "projects",
        )

    override fun fromJson(reader: JsonReader): WorkStationPublishProjectListPayload {
        var projects: List<StationEmployerProject>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, so an extra field
                    // such as {"total": 3} does not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated "result" key overwrites the earlier list, and an explicit null throws
                // at once.
                0 -> projects =
                    projectsAdapter.fromJson(
                        reader,
                    ) ?: throw Util.unexpectedNull(
                        "projects",
                        "result",
                        reader,
                    )
            }
        }

        reader.endObject()
        return WorkStationPublishProjectListPayload(
            projects =
                projects
                    ?: throw Util.missingProperty(
                        "projects",
                        "result",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WorkStationPublishProjectListPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        projectsAdapter.toJson(writer, value_.projects)
        writer.endObject()
    }

    /**
     * The capacity of 58 is 21 prefix characters, plus 36 characters of class name, plus the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(58) {
            append("GeneratedJsonAdapter(").append("WorkStationPublishProjectListPayload")
                .append(')')
        }
}
