/*
 * Converts ImageTransformApiParams, the object with id, source and add_watermark, to and from
 * JSON. fromJson accepts the keys in any order and ignores unknown ones. It throws at once when a
 * known key holds null, and throws after the closing brace for any key left unset. toJson refuses
 * a null value and writes the three keys in a fixed order, delegating source to the Moshi adapter
 * for TransformSource.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [ImageTransformApiParams] 的 [JsonAdapter] : 图片处理请求参数的 api 模型
 */
@Suppress("unused")
class ImageTransformApiParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageTransformApiParams>()
{
    private val options: JsonReader.Options = JsonReader.Options.of("id", "source", "add_watermark")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val transformSourceAdapter: JsonAdapter<TransformSource> = moshi.adapter(
        TransformSource::class.java, emptySet(), "source"
    )

    /**
     * The primitive boolean type makes Moshi return its boolean adapter; the name addWatermark
     * labels this adapter in Moshi error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "addWatermark"
    )

    /**
     * 45 is 21 prefix characters plus 23 for ImageTransformApiParams plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ImageTransformApiParams").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageTransformApiParams
    {
        reader.beginObject()

        var id: String? = null
        var source: TransformSource? = null
        var addWatermark: Boolean? = null

        while (reader.hasNext())
        {
            when (reader.selectName(options))
            {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> source = transformSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source", reader)
                2 -> addWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "addWatermark", "add_watermark", reader
                )
                -1 ->
                {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // By this point every key present has been read, so a local that is still null means its
        // key was absent, which is reported as a missing property rather than as a null value.
        reader.endObject()
        return ImageTransformApiParams(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            source = source ?: throw Util.missingProperty("source", "source", reader),
            addWatermark = addWatermark ?: throw Util.missingProperty(
                "addWatermark", "add_watermark", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageTransformApiParams?)
    {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("source")
        transformSourceAdapter.toJson(writer, value_.source)
        writer.name("add_watermark")
        booleanAdapter.toJson(writer, value_.addWatermark)
        writer.endObject()
    }

}
