/*
 * Reads and writes DrawDraftMsgData as a JSON object with seven keys. Each value is kept in a
 * local during one pass over the keys, and the constructor is called after endObject. file_size is
 * the only required value: it fails on an explicit null or when the key is absent. The string and
 * expire values simply stay null when missing.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DrawDraftMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<DrawDraftMsgData>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("file_id", "mime_type", "file_name", "file_url", "file_size", "cover_url", "expire")

    /**
     * Shared by all five string fields, so one lookup covers file_id, mime_type, file_name,
     * file_url and cover_url.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id"
        )

    /**
     * Long::class.java here is the primitive long class, while maxAgeSecsAdapter below uses the
     * boxed type. A null is thus rejected for file_size but allowed for expire.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "fileSize"
        )

    private val maxAgeSecsAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "maxAgeSecs"
        )

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("DrawDraftMsgData").append(')')
        }

    override fun fromJson(reader: JsonReader): DrawDraftMsgData {
        var idValue: String? = null
        var mimeTypeValue: String? = null
        var nameValue: String? = null
        var urlValue: String? = null
        var fileSizeValue: Long? = null
        var coverUrlValue: String? = null
        var maxAgeSecsValue: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    idValue = stringAdapter.fromJson(reader)
                }

                1 -> {
                    mimeTypeValue = stringAdapter.fromJson(reader)
                }

                2 -> {
                    nameValue = stringAdapter.fromJson(reader)
                }

                3 -> {
                    urlValue = stringAdapter.fromJson(reader)
                }

                4 -> {
                    // A JSON null fails here, naming the property fileSize and the key file_size.
                    fileSizeValue =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size", reader)
                }

                5 -> {
                    coverUrlValue = stringAdapter.fromJson(reader)
                }

                6 -> {
                    maxAgeSecsValue = maxAgeSecsAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An absent file_size fails here. Repeated keys have already left their last value in the
        // locals.
        return DrawDraftMsgData(
            id = idValue,
            mimeType = mimeTypeValue,
            name = nameValue,
            url = urlValue,
            fileSize = fileSizeValue ?: throw Util.missingProperty("fileSize", "file_size", reader),
            coverUrl = coverUrlValue,
            maxAgeSecs = maxAgeSecsValue
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DrawDraftMsgData?,
    ) {
        // Null is refused; callers that need null must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("file_id")
        stringAdapter.toJson(writer, value.id)

        writer.name("mime_type")
        stringAdapter.toJson(writer, value.mimeType)

        writer.name("file_name")
        stringAdapter.toJson(writer, value.name)

        writer.name("file_url")
        stringAdapter.toJson(writer, value.url)

        writer.name("file_size")
        longAdapter.toJson(writer, value.fileSize)

        writer.name("cover_url")
        stringAdapter.toJson(writer, value.coverUrl)

        // Written even when maxAgeSecs is null; whether the key then shows up depends on the
        // writer's null handling.
        writer.name("expire")
        maxAgeSecsAdapter.toJson(writer, value.maxAgeSecs)
        writer.endObject()
    }
}
