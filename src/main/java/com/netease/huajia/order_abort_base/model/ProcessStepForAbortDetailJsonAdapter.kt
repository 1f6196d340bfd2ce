/*
 * Reads and writes one process step as a JSON object with keys "name", "status" and "time", and
 * maps "time" onto the tsSeconds property. fromJson stores each known key in a local and skips
 * unknown keys. It builds the step only after the object closes, so the required-field check runs
 * once, at the end. "name" is required and must not be null, while "status" and "time" may be
 * absent or null. toJson writes the three keys in a fixed order through the same three delegate
 * adapters, which are created once from the Moshi instance.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.common.model.TaskStatus

class ProcessStepForAbortDetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProcessStepForAbortDetail>() {
    /**
     * The position of each name here is the index selectName returns, so branches 0, 1 and 2 in
     * fromJson must stay matched to "name", "status" and "time".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "status", "time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    private val nullableTaskStatusAdapter: JsonAdapter<TaskStatus?> =
        moshi.adapter(TaskStatus::class.java, emptySet(), "status")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "tsSeconds"
    )

    override fun fromJson(reader: JsonReader): ProcessStepForAbortDetail {
        var name: String? = null
        var status: TaskStatus? = null
        var timeSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name",
                    reader
                )
                1 -> status = nullableTaskStatusAdapter.fromJson(reader)
                2 -> timeSeconds = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProcessStepForAbortDetail(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            status = status,
            tsSeconds = timeSeconds,
        )
    }

    override fun toJson(writer: JsonWriter, value: ProcessStepForAbortDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("status")
        nullableTaskStatusAdapter.toJson(writer, value.status)
        writer.name("time")
        nullableLongAdapter.toJson(writer, value.tsSeconds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ProcessStepForAbortDetail" + ")"
    }
}
