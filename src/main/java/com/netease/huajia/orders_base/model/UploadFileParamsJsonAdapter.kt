/*
 * Converts UploadFileParams to and from a JSON object with four required members: three strings
 * that share one adapter, plus the size as a long. fromJson stores each member in a nullable local
 * as its name is matched and skips unknown names. Only after endObject does it check that all four
 * were seen. toJson emits the members in declaration order and refuses a null value.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadFileParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UploadFileParams>() {
    /**
     * selectName returns the position in this list, and that position is the branch number in
     * fromJson. Reordering names here without reordering the branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "file_name",
        "file_size", "file_type")

    /**
     * One String adapter serves fileUrl, fileName and mimeType, since all three are non-null
     * strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fileUrl")

    /**
     * The primitive long type matches the non-null fileSize property.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "fileSize")

    override fun fromJson(reader: JsonReader): UploadFileParams {
        var fileUrl: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var mimeType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch rejects a null result at once; for example, {"file_url": null} fails
                // here and names fileUrl and file_url in the error.
                0 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url",
                    reader)
                1 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "file_name",
                    reader)
                2 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size",
                    reader)
                3 -> mimeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType", "file_type",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched member's value must be skipped as well as its name, or the
                    // next hasNext call would start inside that value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A member that never appeared is reported only here, after the whole object is read. For
        // example, {"file_url":"a","file_name":"b","file_size":1} fails on mimeType and file_type.
        return UploadFileParams(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "file_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UploadFileParams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("file_name")
        stringAdapter.toJson(writer, value.fileName)
        writer.name("file_size")
        longAdapter.toJson(writer, value.fileSize)
        writer.name("file_type")
        stringAdapter.toJson(writer, value.mimeType)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 38 is 21 + 16 + 1, the length of the finished string.
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("UploadFileParams").append(')').toString()
    }
}
