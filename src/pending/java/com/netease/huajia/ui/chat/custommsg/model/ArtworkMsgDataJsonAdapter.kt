/*
 * Reads and writes ArtworkMsgData as a JSON object with the keys file_url, work_id, image_width
 * and image_height. One String adapter serves both text fields and one nullable Int adapter serves
 * both dimensions. fromJson collects the values into locals and then requires the two strings at
 * construction. toJson writes all four keys in order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtworkMsgData>() {
    private val options: Options =
        Options.of("file_url", "work_id", "image_width", "image_height")

    /**
     * Shared by file_url and work_id even though it is requested under the fileUrl name; that name
     * only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "fileUrl")

    /**
     * Uses the boxed Int type so that a JSON null is read as Kotlin null rather than rejected;
     * shared by width and height.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "imageWidth")

    public override fun fromJson(reader: JsonReader): ArtworkMsgData {
        var _reader: JsonReader = reader
        var fileUrl: String? = null
        var artWorkId: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A null URL or id throws unexpectedNull, naming the field that was null.
                0 -> fileUrl = stringAdapter.fromJson(_reader) ?: throw
                        Util.unexpectedNull("fileUrl", "file_url", _reader)
                1 -> artWorkId = stringAdapter.fromJson(_reader) ?: throw
                        Util.unexpectedNull("artWorkId", "work_id", _reader)
                // There is no null check here, so a null or missing dimension stays null; for
                // example {"file_url":"a","work_id":"b"} yields null for both width and height.
                2 -> imageWidth = integerAdapter.fromJson(_reader)
                3 -> imageHeight = integerAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        return ArtworkMsgData(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url",
                _reader),
            artWorkId = artWorkId ?: throw Util.missingProperty("artWorkId",
                "work_id", _reader),
            imageWidth = imageWidth,
            imageHeight = imageHeight
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ArtworkMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("work_id")
        stringAdapter.toJson(writer, value_.artWorkId)
        writer.name("image_width")
        integerAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        integerAdapter.toJson(writer, value_.imageHeight)
        writer.endObject()
    }

    public override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("ArtworkMsgData")
            append(')')
        }
}
