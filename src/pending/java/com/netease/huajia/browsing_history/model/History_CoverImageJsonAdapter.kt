/*
 * Converts History.CoverImage to and from a JSON object with the keys file_url and file_type,
 * using a Moshi String adapter for each value. fromJson accepts the keys in any order and skips
 * unknown ones, while toJson always writes both keys.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class History_CoverImageJsonAdapter(moshi: Moshi) : JsonAdapter<History.CoverImage>() {
    /**
     * selectName returns the position in this list: 0 for file_url, 1 for file_type and -1 for any
     * other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("file_url",
            "file_type")

    private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "fileUrl")

    private val fileTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fileType")

    override fun fromJson(reader: JsonReader): History.CoverImage {
        reader.beginObject()
        var fileUrl: String? = null
        var fileType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for file_url fails here, while a missing key fails only
                // after the loop.
                0 -> fileUrl = fileUrlAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
                1 -> fileType = fileTypeAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and the value of an unknown key must be consumed so the reader
                    // moves on to the next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read is the one used.
        return History.CoverImage(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileType = fileType
        )
    }

    override fun toJson(writer: JsonWriter, value: History.CoverImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.name("file_type")
        fileTypeAdapter.toJson(writer, value.fileType)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("History.CoverImage").append(')')
    }
}
