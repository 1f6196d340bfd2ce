/*
 * Converts FileMsgData to and from a JSON object keyed file_id, mime_type, file_name, file_url,
 * file_size and expire. The three delegate adapters are built once from Moshi in the constructor.
 * fromJson reads keys in any order into locals, skips unknown keys, then builds the object. toJson
 * writes all six keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FileMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<FileMsgData>() {
    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson
     * depend on this order; for example "file_size" yields 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "mime_type",
            "file_name", "file_url", "file_size", "expire")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Non-null Long adapter: a JSON null for file_size comes back as null and is rejected in
     * fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "fileSize")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "maxAgeSecs")

    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("FileMsgData").append(')') }

    public override fun fromJson(reader: JsonReader): FileMsgData {
        var id: String? = null
        var mimeType: String? = null
        var name: String? = null
        var url: String? = null
        // Kept nullable so that a missing file_size can be told apart from a real 0 after the
        // loop.
        var fileSize: Long? = null
        var maxAgeSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> mimeType = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> url = stringAdapter.fromJson(reader)
                4 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
                    "file_size", reader)
                5 -> maxAgeSecs = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only file_size is required: the other five fields stay null when absent, while a missing
        // file_size throws missingProperty.
        return FileMsgData(
            id = id,
            mimeType = mimeType,
            name = name,
            url = url,
            fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size", reader),
            maxAgeSecs = maxAgeSecs,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: FileMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.name("expire")
        nullableLongAdapter.toJson(writer, value_.maxAgeSecs)
        writer.endObject()
    }
}
