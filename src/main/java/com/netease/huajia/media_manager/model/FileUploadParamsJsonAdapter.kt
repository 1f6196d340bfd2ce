/*
 * Converts FileUploadParams to and from a JSON object with the keys file_url, file_name, file_size
 * and mime_type. fromJson reads the keys in any order into nullable locals and builds the object
 * only after the closing brace. A known key holding null throws at once, while an absent key
 * throws only at the end. toJson writes the four keys in one fixed order. One String adapter
 * serves all three text fields, and the Long adapter serves the size.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [FileUploadParams] 的 [JsonAdapter] : 上传文件请求参数的 api 模型
 */
@Suppress("unused")
class FileUploadParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUploadParams>()
{
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "file_name", "file_size", "mime_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "fileUrl"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "fileSize"
    )

    /**
     * Capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for
     * FileUploadParams and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("FileUploadParams").append(')')
    }

    override fun fromJson(reader: JsonReader): FileUploadParams
    {
        reader.beginObject()

        var fileUrl: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var mimeType: String? = null

        while (reader.hasNext())
        {
            // selectName returns the key's index in options (0 to 3), or -1 for a key not listed;
            // if a key appears twice, the later value replaces the earlier one.
            when (reader.selectName(options))
            {
                0 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
                1 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "file_name", reader)
                2 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size", reader)
                3 -> mimeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType", "mime_type", reader)
                -1 ->
                {
                    // An unknown key is skipped together with its value, so extra keys in the
                    // input are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FileUploadParams(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            fileName = fileName ?: throw Util.missingProperty("fileName", "file_name", reader),
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FileUploadParams?)
    {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.endObject()
    }

}
