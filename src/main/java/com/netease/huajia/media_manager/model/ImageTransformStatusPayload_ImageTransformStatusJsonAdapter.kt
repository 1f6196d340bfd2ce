/*
 * Reads and writes ImageTransformStatusPayload.ImageTransformStatus as a JSON object with a single
 * "public_image" key. That key's value is passed to the ImageConversion adapter obtained from
 * Moshi. Unknown keys are skipped while reading, and the key must be present and non-null or
 * fromJson throws.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageTransformStatusPayload_ImageTransformStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageTransformStatusPayload.ImageTransformStatus>() {
    private val options: JsonReader.Options = JsonReader.Options.of("public_image")
    private val publicImageAdapter: JsonAdapter<ImageConversion> = moshi.adapter(ImageConversion::class.java, emptySet(), "publicImage")

    public override fun fromJson(reader: JsonReader): ImageTransformStatusPayload.ImageTransformStatus {
        var publicImage_: ImageConversion? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> publicImage_ = publicImageAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("publicImage", "public_image", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and then its value
                    // are consumed here before the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImageTransformStatusPayload.ImageTransformStatus(publicImage_ ?:
                throw Util.missingProperty("publicImage", "public_image", reader))
    }

    public override fun toJson(writer: JsonWriter,
            value_: ImageTransformStatusPayload.ImageTransformStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("public_image")
        publicImageAdapter.toJson(writer, value_.publicImage)
        writer.endObject()
    }

    /**
     * The capacity 70 equals the result's length: 21 characters of "GeneratedJsonAdapter(", 48 of
     * the type name and the closing parenthesis.
     */
    public override fun toString(): String = buildString(70) {
            append("GeneratedJsonAdapter(").append("ImageTransformStatusPayload.ImageTransformStatus").append(')')
        }
}
