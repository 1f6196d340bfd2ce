/*
 * Converts ProjectOrderDeadline to and from a JSON object with the keys from_deadline,
 * to_deadline, id and interval_hint. fromJson gathers values into nullable locals in any key order
 * and skips unknown keys. After endObject it builds the model, failing if any of the three
 * required fields is absent. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderDeadlineJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectOrderDeadline>() {
    /**
     * The index of each name is the selectName result that the when branches in fromJson match,
     * from 0 for from_deadline to 3 for interval_hint.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from_deadline", "to_deadline",
            "id", "interval_hint")

    /**
     * One non-null Long adapter serves both from_deadline and to_deadline, when reading and when
     * writing.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "originalDeadlineTsSeconds")

    private val deadlineIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deadlineId")

    private val deadlineDiffTextAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deadlineDiffText")

    override fun fromJson(reader: JsonReader): ProjectOrderDeadline {
        var originalDeadlineTsSeconds: Long? = null
        var newDeadlineTsSeconds: Long? = null
        var deadlineId: String? = null
        var deadlineDiffText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either deadline throws unexpectedNull here, before the object is
                // finished; only interval_hint accepts null.
                0 -> originalDeadlineTsSeconds = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "originalDeadlineTsSeconds", "from_deadline",
                        reader
                    )
                1 -> newDeadlineTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "newDeadlineTsSeconds", "to_deadline", reader
                )
                2 -> deadlineId = deadlineIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deadlineId", "id", reader
                )
                3 -> deadlineDiffText = deadlineDiffTextAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported with missingProperty; for example, an object with
        // only from_deadline and to_deadline fails on deadlineId and id.
        return ProjectOrderDeadline(
            originalDeadlineTsSeconds = originalDeadlineTsSeconds ?: throw
            Util.missingProperty(
                "originalDeadlineTsSeconds", "from_deadline", reader
            ),
            newDeadlineTsSeconds = newDeadlineTsSeconds ?: throw Util.missingProperty(
                "newDeadlineTsSeconds", "to_deadline", reader
            ),
            deadlineId = deadlineId ?: throw Util.missingProperty("deadlineId", "id",
                    reader),
            deadlineDiffText = deadlineDiffText
        )
    }

    /**
     * Null input throws at once; wrap the adapter with nullSafe() when null must be written.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectOrderDeadline?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("from_deadline")
        longAdapter.toJson(writer, value_.originalDeadlineTsSeconds)
        writer.name("to_deadline")
        longAdapter.toJson(writer, value_.newDeadlineTsSeconds)
        writer.name("id")
        deadlineIdAdapter.toJson(writer, value_.deadlineId)
        writer.name("interval_hint")
        deadlineDiffTextAdapter.toJson(writer, value_.deadlineDiffText)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 is 21 characters of GeneratedJsonAdapter( plus 20 of ProjectOrderDeadline plus 1 for
        // the parenthesis.
        return StringBuilder(42).append("GeneratedJsonAdapter(")
            .append("ProjectOrderDeadline").append(')').toString()
    }
}
