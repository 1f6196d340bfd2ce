/*
 * Converts ArtworkForAppliedInfo to and from a JSON object with the keys file_url and work_id,
 * using Moshi. fromJson accepts the keys in any order and skips unknown ones. It checks that both
 * keys were seen only after endObject, so an absent key fails with missingProperty, while an
 * explicit null fails earlier with unexpectedNull. toJson writes both keys in a fixed order and
 * rejects a null value instead of writing it.
 */
package com.netease.huajia.applied_projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkForAppliedInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtworkForAppliedInfo>() {
    /**
     * selectName returns 0 for file_url and 1 for work_id, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "work_id")

    /**
     * Serves both String fields, work_id included.
     */
    private val fileUrlAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "fileUrl")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ArtworkForAppliedInfo").append(')')
    }

    public override fun fromJson(reader: JsonReader): ArtworkForAppliedInfo {
        var fileUrl: String? = null
        var workId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> fileUrl = fileUrlAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileUrl", "file_url", reader)

                // If a key repeats, the last value read is kept.
                1 -> workId = fileUrlAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("workId", "work_id", reader)

            }
        }
        reader.endObject()
        return ArtworkForAppliedInfo(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            workId = workId ?: throw Util.missingProperty("workId", "work_id", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ArtworkForAppliedInfo?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        fileUrlAdapter.toJson(writer, value_.fileUrl)
        writer.name("work_id")
        fileUrlAdapter.toJson(writer, value_.workId)
        writer.endObject()
    }
}
