/*
 * Reads and writes DrawDraftMsgData as a JSON object with seven snake_case keys. file_id,
 * mime_type, file_name, file_url and cover_url share one String adapter, and the two number fields
 * use separate Long adapters. fromJson fills nullable locals and insists only on file_size, which
 * must be present and non-null. Every other key may be missing and is then passed on as null.
 * toJson writes all seven keys in options order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DrawDraftMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DrawDraftMsgData>() {
    /**
     * Key order fixes the selectName indexes, from file_id at 0 through expire at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "mime_type",
            "file_name", "file_url", "file_size", "cover_url", "expire")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Uses Long::class.java for the non-null fileSize property, while maxAgeSecsAdapter uses the
     * boxed javaObjectType to match the nullable maxAgeSecs.
     */
    private val fileSizeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
    "fileSize")

    private val maxAgeSecsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
    emptySet(), "maxAgeSecs")

    override fun fromJson(reader: JsonReader): DrawDraftMsgData {
        var id: String? = null
        var mimeType: String? = null
        var name: String? = null
        var url: String? = null
        var fileSize: Long? = null
        var coverUrl: String? = null
        var maxAgeSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The five string keys share stringAdapter and, unlike file_size, are assigned
                // with no null check.
                0 -> {
                    // id
                    id = stringAdapter.fromJson(reader)
                }
                1 -> {
                    // mimeType
                    mimeType = stringAdapter.fromJson(reader)
                }
                2 -> {
                    // name
                    name = stringAdapter.fromJson(reader)
                }
                3 -> {
                    // url
                    url = stringAdapter.fromJson(reader)
                }
                4 -> {
                    // fileSize
                    fileSize = fileSizeAdapter.fromJson(reader)
                    // A JSON null for file_size fails here during the scan; an absent file_size
                    // fails only after endObject, in the constructor call below.
                    if (fileSize == null) {
                        throw Util.unexpectedNull("fileSize", "file_size", reader)
                    }
                }
                5 -> {
                    // coverUrl
                    coverUrl = stringAdapter.fromJson(reader)
                }
                // expire has no null check, so whatever the adapter returns, null included, is
                // kept, and an absent key leaves maxAgeSecs null.
                6 -> maxAgeSecs = maxAgeSecsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object holding only {"file_size":1024} yields fileSize 1024, with id,
        // mimeType, name, url, coverUrl and maxAgeSecs all null.
        return DrawDraftMsgData(
                id = id ,
                mimeType = mimeType ,
                name = name ,
                url = url ,
                fileSize = fileSize ?: throw Util.missingProperty("fileSize", "file_size",
                        reader),
                coverUrl = coverUrl ,
                maxAgeSecs = maxAgeSecs 
        )
    }

    override fun toJson(writer: JsonWriter, value_: DrawDraftMsgData?) {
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
        fileSizeAdapter.toJson(writer, value_.fileSize)
        writer.name("cover_url")
        stringAdapter.toJson(writer, value_.coverUrl)
        writer.name("expire")
        maxAgeSecsAdapter.toJson(writer, value_.maxAgeSecs)
        writer.endObject()
    }

    /**
     * 38 = 21 prefix characters + 16 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DrawDraftMsgData").append(')')
    }
}
