/*
 * Converts GoodsCoverUploadParams to and from JSON by hand through Moshi's streaming reader and
 * writer. fromJson matches each key against the options table, keeps the values in local
 * variables, and builds the object only after the whole JSON object has been read. The adapters
 * are fetched from the Moshi instance once, at construction, and reused on every call. toJson
 * writes the keys in the same order as the options table.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoodsCoverUploadParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<GoodsCoverUploadParams>() {
    /**
     * Order matters here. selectName returns the matched key's position in this list, from 0 for
     * public_file_url to 7 for id, and the when branches in fromJson rely on those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "public_file_url",
        "private_file_url",
        "file_width",
        "file_height",
        "file_size",
        "mime_type",
        "order_work_id",
        "id"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "publicFileUrl"
    )
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "fileWidth"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "fileSize"
    )
    /**
     * This adapter is kept apart from stringAdapter because the mimeType property is non-null,
     * although both are requested for String.
     */
    private val mimeTypeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "mimeType"
    )

    /**
     * Each field starts as null so that a missing key can be told apart from a present one. For
     * the two required fields, that difference decides between returning a result and throwing
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): GoodsCoverUploadParams {
        var publicFileUrl: String? = null
        var privateFileUrl: String? = null
        var fileWidth: Int? = null
        var fileHeight: Int? = null
        var fileSize: Long? = null
        var mimeType: String? = null
        var orderFileId: String? = null
        var goodsCoverId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> publicFileUrl = stringAdapter.fromJson(reader)
                1 -> privateFileUrl = stringAdapter.fromJson(reader)
                2 -> fileWidth = integerAdapter.fromJson(reader)
                3 -> fileHeight = integerAdapter.fromJson(reader)
                // An explicit null, as in {"file_size": null}, throws unexpectedNull here. An
                // absent file_size key reaches the missingProperty check instead.
                4 -> fileSize = longAdapter.fromJson(reader)?: throw Util.unexpectedNull("fileSize",
                    "file_size", reader)
                5 -> mimeType = mimeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType",
                    "mime_type", reader)
                6 -> orderFileId = stringAdapter.fromJson(reader)
                7 -> goodsCoverId = stringAdapter.fromJson(reader)
                -1 -> {
                    // Both the name and the value are skipped so that the reader lands on the next
                    // key, which means unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key reassigns its variable above, so the last occurrence wins.
        return GoodsCoverUploadParams(
            publicFileUrl = publicFileUrl,
            privateFileUrl = privateFileUrl,
            fileWidth = fileWidth,
            fileHeight = fileHeight,
            fileSize = fileSize ?: throw Util.missingProperty(
                "fileSize", "file_size", reader
            ),
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", 
                "mime_type", reader),
            orderFileId = orderFileId,
            goodsCoverId = goodsCoverId
        )
    }

    /**
     * This method rejects a null value instead of writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GoodsCoverUploadParams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("public_file_url")
        stringAdapter.toJson(writer, value.publicFileUrl)
        writer.name("private_file_url")
        stringAdapter.toJson(writer, value.privateFileUrl)
        writer.name("file_width")
        integerAdapter.toJson(writer, value.fileWidth)
        writer.name("file_height")
        integerAdapter.toJson(writer, value.fileHeight)
        writer.name("file_size")
        longAdapter.toJson(writer, value.fileSize)
        writer.name("mime_type")
        mimeTypeAdapter.toJson(writer, value.mimeType)
        writer.name("order_work_id")
        stringAdapter.toJson(writer, value.orderFileId)
        writer.name("id")
        stringAdapter.toJson(writer, value.goodsCoverId)
        writer.endObject()
    }

    /**
     * It returns a fixed label for the adapter rather than anything about a value.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(GoodsCoverUploadParams)"
    }
}
