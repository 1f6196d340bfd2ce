/*
 * Reads and writes AnnotationImageMsgData as a JSON object with the keys image_url, image_width,
 * image_height and mime_type. All four fields are required. fromJson collects them into nullable
 * locals while scanning the keys in any order, and it skips unknown keys. It builds the object
 * only after the closing brace, and it fails on an explicit null or a missing key. toJson writes
 * the four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnnotationImageMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnnotationImageMsgData>() {
    /**
     * Indexes 0 to 3 map to the when branches in fromJson. Reordering this list changes which
     * field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image_url",
        "image_width", "image_height", "mime_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "imageUrl")

    /**
     * One Int adapter serves both width and height, just as the one String adapter serves both the
     * URL and the MIME type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "imageWidth")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AnnotationImageMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): AnnotationImageMsgData {
        // Each local stays null until its key is read, which is how a missing key is detected
        // after the loop. A repeated key overwrites the earlier value.
        var imageUrl: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var mimeType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws right away, and the error names both the Kotlin property
                    // and the JSON key.
                    imageUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("imageUrl", "image_url", reader)
                }
                1 -> {
                    imageWidth = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("imageWidth", "image_width", reader)
                }
                2 -> {
                    imageHeight = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("imageHeight", "image_height", reader)
                }
                3 -> {
                    mimeType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("mimeType", "mime_type", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order. For example, if both image_url and mime_type are
        // absent, the error names imageUrl.
        return AnnotationImageMsgData(
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl",
                "image_url", reader),
            imageWidth = imageWidth ?: throw Util.missingProperty("imageWidth",
                "image_width", reader),
            imageHeight = imageHeight ?: throw Util.missingProperty("imageHeight",
                "image_height", reader),
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mime_type",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AnnotationImageMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("image_width")
        intAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        intAdapter.toJson(writer, value_.imageHeight)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.endObject()
    }
}
