/*
 * Converts between JSON objects with snake_case keys and InstantCameraCustomize. fromJson accepts
 * keys in any order, storing each into a local nullable and skipping unknown names. After the
 * object closes, it checks that the three required values are present before building the model.
 * toJson always writes all five keys in a fixed order, emitting null for a missing width or
 * height.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InstantCameraCustomizeJsonAdapter(moshi: Moshi) :
    JsonAdapter<InstantCameraCustomize>() {
    /**
     * selectName returns each name's index in this list, and the when branches in fromJson depend
     * on those positions, so adding or reordering names means changing both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cover_image", "cover_image_width", "cover_image_height",
            "front_image", "back_image")

    private val coverImageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "coverImage")

    /**
     * One nullable adapter serves both width and height, so a JSON null or an absent key simply
     * leaves the field null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "coverImageWidthPx")

    /**
     * Front and back images share this adapter because both have the same type.
     */
    private val frontImageAdapter: JsonAdapter<InstantCameraImageCustomize> =
        moshi.adapter(InstantCameraImageCustomize::class.java, emptySet(), "frontImage")

    public override fun fromJson(reader: JsonReader): InstantCameraCustomize {
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontImage: InstantCameraImageCustomize? = null
        var backImage: InstantCameraImageCustomize? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, because each branch assigns
            // unconditionally.
            when (reader.selectName(this.options)) {
                0 -> {
                    coverImage = this.coverImageAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with unexpectedNull; an
                    // absent key instead fails after the loop with missingProperty.
                    if (coverImage == null)
                        throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }
                1 -> coverImageWidthPx = this.nullableIntAdapter.fromJson(reader)
                2 -> coverImageHeightPx = this.nullableIntAdapter.fromJson(reader)
                3 -> {
                    frontImage = this.frontImageAdapter.fromJson(reader)
                    if (frontImage == null)
                        throw Util.unexpectedNull("frontImage", "front_image", reader)
                }
                4 -> {
                    backImage = this.frontImageAdapter.fromJson(reader)
                    if (backImage == null)
                        throw Util.unexpectedNull("backImage", "back_image", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run only after the whole object is consumed; for example,
        // {"cover_image":"a"} passes this check and then fails on frontImage.
        if (coverImage == null)
            throw Util.missingProperty("coverImage", "cover_image", reader)
        if (frontImage == null)
            throw Util.missingProperty("frontImage", "front_image", reader)
        if (backImage == null)
            throw Util.missingProperty("backImage", "back_image", reader)
        return InstantCameraCustomize(
            coverImage = coverImage,
            coverImageWidthPx = coverImageWidthPx,
            coverImageHeightPx = coverImageHeightPx,
            frontImage = frontImage,
            backImage = backImage,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: InstantCameraCustomize?) {
        // This adapter refuses null; callers that need null support must wrap it with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover_image")
        this.coverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("cover_image_width")
        this.nullableIntAdapter.toJson(writer, value_.coverImageWidthPx)
        writer.name("cover_image_height")
        this.nullableIntAdapter.toJson(writer, value_.coverImageHeightPx)
        writer.name("front_image")
        this.frontImageAdapter.toJson(writer, value_.frontImage)
        writer.name("back_image")
        this.frontImageAdapter.toJson(writer, value_.backImage)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(InstantCameraCustomize)"
    }
}
