/*
 * Converts CardCustomize to and from a JSON object with the keys cover_image, cover_image_width,
 * cover_image_height, front_image and back_image. fromJson collects values into nullable locals
 * and skips unknown keys. It then calls the constructor directly, since every parameter is passed.
 * Both nested images go through one CardImageCustomize adapter taken from the same Moshi.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardCustomizeJsonAdapter(moshi: Moshi) : JsonAdapter<CardCustomize>() {
    /**
     * The indices 0 to 4 that selectName returns follow this order and must match the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cover_image",
        "cover_image_width", "cover_image_height", "front_image", "back_image")

    private val coverImageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "coverImage")

    /**
     * Also reads and writes cover_image_height; a JSON null gives null.
     */
    private val coverImageWidthPxAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "coverImageWidthPx")

    /**
     * Used for back_image as well as front_image.
     */
    private val frontImageAdapter: JsonAdapter<CardImageCustomize> =
        moshi.adapter(CardImageCustomize::class.java, emptySet(), "frontImage")

    /**
     * A null cover_image, front_image or back_image throws unexpectedNull while reading. If any of
     * them is absent, missingProperty is thrown after the object closes. Width and height stay
     * null when absent or null, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): CardCustomize {
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontImage: CardImageCustomize? = null
        var backImage: CardImageCustomize? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> coverImage = coverImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "coverImage", "cover_image", reader)
                1 -> coverImageWidthPx = coverImageWidthPxAdapter.fromJson(reader)
                2 -> coverImageHeightPx = coverImageWidthPxAdapter.fromJson(reader)
                3 -> frontImage = frontImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "frontImage", "front_image", reader)
                4 -> backImage = frontImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backImage", "back_image", reader)
            }
        }
        reader.endObject()
        return CardCustomize(
            coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            coverImageWidthPx = coverImageWidthPx,
            coverImageHeightPx = coverImageHeightPx,
            frontImage = frontImage ?: throw Util.missingProperty("frontImage", "front_image", reader),
            backImage = backImage ?: throw Util.missingProperty("backImage", "back_image", reader)
        )
    }

    /**
     * Throws on a null value instead of writing JSON null, so nullable use needs nullSafe.
     * Otherwise all five keys are written in the order of the options list.
     */
    override fun toJson(writer: JsonWriter, value: CardCustomize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value.coverImage)
        writer.name("cover_image_width")
        coverImageWidthPxAdapter.toJson(writer, value.coverImageWidthPx)
        writer.name("cover_image_height")
        coverImageWidthPxAdapter.toJson(writer, value.coverImageHeightPx)
        writer.name("front_image")
        frontImageAdapter.toJson(writer, value.frontImage)
        writer.name("back_image")
        frontImageAdapter.toJson(writer, value.backImage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CardCustomize)"
    }
}
