/*
 * Converts ProjectDeadlinePayload to and from JSON with Moshi. fromJson walks one JSON object and
 * passes each known key's value to the status adapter or the string adapter, both fetched from the
 * Moshi instance when the adapter is built. It creates the payload once the object closes. toJson
 * writes the same two keys in a fixed order. Both fields are nullable, so neither direction
 * rejects a null or absent value.
 */
package com.netease.huajia.project_deadline_api.model

import approval.ApprovalStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProjectDeadlinePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectDeadlinePayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "msg")

    private val approvalStatusAdapter: JsonAdapter<ApprovalStatus?> = moshi.adapter(ApprovalStatus::class.java, emptySet(), "deadlineStatus")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tip")

    override fun fromJson(reader: JsonReader): ProjectDeadlinePayload {
        var deadlineStatus: ApprovalStatus? = null
        var tip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "status", 1 for "msg" and -1 for any other key. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    deadlineStatus = approvalStatusAdapter.fromJson(reader)

                1 ->
                    tip = stringAdapter.fromJson(reader)

                -1 -> {
                    // For an unknown key, both the name and its value are skipped so the reader
                    // lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectDeadlinePayload(
            deadlineStatus = deadlineStatus,
            tip = tip,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProjectDeadlinePayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        approvalStatusAdapter.toJson(writer, value.deadlineStatus)
        writer.name("msg")
        stringAdapter.toJson(writer, value.tip)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ProjectDeadlinePayload)"
}
