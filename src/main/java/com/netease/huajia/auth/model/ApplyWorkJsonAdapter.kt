/*
 * Reads and writes ApplyWork JSON, sharing one String adapter between both fields. fromJson fills
 * two nullable locals while scanning names and skips unknown ones. It builds ApplyWork only once
 * both have been seen. A JSON value that reads as null fails at once with unexpectedNull. A field
 * that never appears fails only after endObject, with missingProperty.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "KotlinDeprecation",
    "DEPRECATION",
    "ArrayInDataClass",
    "RedundantVisibilityModifier",
    "REDUNDANT_PROJECTION",
    "RemoveRedundantBackticks",
)
public class ApplyWorkJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyWork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("work_id", "file_url")

    /**
     * One adapter serves both fields because both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "workId")

    override fun fromJson(reader: JsonReader): ApplyWork {
        var workId: String? = null
        var fileUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last one wins.
                0 ->
                    workId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workId",
                            "work_id", reader)
                1 ->
                    fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                            "file_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after the whole object has been consumed. An absent "file_url"
        // therefore surfaces here, not inside the loop.
        return ApplyWork(
            workId = workId ?: throw Util.missingProperty("workId", "work_id", reader),
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApplyWork?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work_id")
        stringAdapter.toJson(writer, value.workId)
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.endObject()
    }

    /**
     * The capacity of 31 equals the result's length: 21 for the prefix, 9 for ApplyWork and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ApplyWork").append(')')
    }
}
