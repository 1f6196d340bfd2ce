/*
 * Reads and writes UploadWorkResp as a JSON object with a single required key, work, whose value
 * goes to the WorkResp adapter obtained from Moshi. fromJson accepts keys in any order, skips
 * unknown ones, and fails if work is null or absent. toJson writes the one key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UploadWorkRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadWorkResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("work")
    private val workRespAdapter: JsonAdapter<WorkResp> =
        moshi.adapter(WorkResp::class.java, emptySet(), "work")

    override fun fromJson(reader: JsonReader): UploadWorkResp {
        var work: WorkResp? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for work throws here at once, while a missing key is only detected
                // after the loop ends.
                0 -> work =
                    workRespAdapter.fromJson(reader) ?: throw Util.unexpectedNull("work",
                        "work", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadWorkResp(
            work = work ?: throw Util.missingProperty("work", "work", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadWorkResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("work")
        workRespAdapter.toJson(writer, value_.work)
        writer.endObject()
    }

    /**
     * Capacity 36 is the exact label length: the 21-character prefix, 14 for UploadWorkResp and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UploadWorkResp").append(')')
    }
}
