/*
 * Reads and writes ImageConversion as a JSON object, handing the nested source and new_image
 * values to the Moshi adapters for TransformSource and Media that the constructor looks up.
 * fromJson collects each key into a nullable local in whatever order the keys arrive. After
 * endObject it builds the object, throwing for any of the four keys that never appeared, while a
 * JSON null on a known key throws immediately. toJson emits id, source, add_watermark and
 * new_image in that order. The JSON key id feeds the originalFileId property.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Auto Moshi Json Adapter
 *
 * Do not update it manually
 */
@Suppress("unused")
class ImageConversionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageConversion>()
{
    /**
     * The position of each name here is the case number used in fromJson, so reordering this list
     * would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "source", "add_watermark", "new_image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "originalFileId"
    )

    /**
     * Nested objects are delegated: the adapter the Moshi instance supplies for TransformSource
     * parses the whole source value.
     */
    private val transformSourceAdapter: JsonAdapter<TransformSource> = moshi.adapter(
        TransformSource::class.java,
        emptySet(),
        "source"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "addWatermark",
    )

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(
        Media::class.java, emptySet(), "newImage"
    )

    /**
     * 37 = 21 characters of prefix + 15 for ImageConversion + 1 for the parenthesis, the exact
     * length built.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ImageConversion").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageConversion
    {
        reader.beginObject()
        var originalFileId: String? = null
        var source: TransformSource? = null
        var addWatermark: Boolean? = null
        var newImage: Media? = null

        while(reader.hasNext())
        {
            when(reader.selectName(options))
            {
                0 ->
                {
                    originalFileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "originalFileId", "id", reader
                    )
                }
                1 ->
                {
                    source = transformSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "source", "source", reader
                    )
                }
                2 ->
                {
                    addWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "addWatermark", "add_watermark", reader
                    )
                }
                3 ->
                {
                    newImage = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "newImage", "new_image", reader
                    )
                }
                -1 ->
                {
                    // skipName before skipValue drops both the unknown key and its value, so the
                    // loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImageConversion(
            originalFileId = originalFileId ?: throw Util.missingProperty(
                "originalFileId", "id", reader
            ),
            source = source ?: throw Util.missingProperty("source", "source", reader),
            addWatermark = addWatermark ?: throw Util.missingProperty(
                "addWatermark", "add_watermark", reader
            ),
            newImage = newImage ?: throw Util.missingProperty("newImage", "new_image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageConversion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.originalFileId)
        writer.name("source")
        transformSourceAdapter.toJson(writer, value_.source)
        writer.name("add_watermark")
        booleanAdapter.toJson(writer, value_.addWatermark)
        writer.name("new_image")
        mediaAdapter.toJson(writer, value_.newImage)
        writer.endObject()
    }

}
