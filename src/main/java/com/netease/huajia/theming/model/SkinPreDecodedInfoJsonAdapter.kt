/*
 * Converts SkinPreDecodedInfo to and from a JSON object in which both integer keys are required.
 * fromJson reads each listed key through one nullable Int adapter. It throws as soon as either
 * value is JSON null, or, after the object closes, if either key never appeared. toJson writes
 * both keys in order.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SkinPreDecodedInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPreDecodedInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image_width", "image_height")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.java, setOf<Annotation?>(), "imageWidth")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): SkinPreDecodedInfo {
        reader.beginObject()

        var imageWidth: Int? = null
        var imageHeight: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null here throws at once: for example, {"image_width":null} fails on
                // imageWidth before image_height is ever reached.
                0 -> imageWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageWidth", "image_width", reader)
                1 -> imageHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageHeight", "image_height", reader)
            }
        }
        reader.endObject()
        // A null local here can only mean the key was absent, because nulls were already rejected
        // in the loop. For example, {"image_width":640} throws for imageHeight at this point.
        return SkinPreDecodedInfo(
            imageWidth = imageWidth ?: throw Util.missingProperty("imageWidth", "image_width", reader),
            imageHeight = imageHeight ?: throw Util.missingProperty("imageHeight", "image_height", reader),
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value_: SkinPreDecodedInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_width")
        intAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        intAdapter.toJson(writer, value_.imageHeight)
        writer.endObject()
    }

    /**
     * The capacity 40 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 18
     * for "SkinPreDecodedInfo" and 1 for the closing parenthesis.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SkinPreDecodedInfo").append(')')
    }
}
