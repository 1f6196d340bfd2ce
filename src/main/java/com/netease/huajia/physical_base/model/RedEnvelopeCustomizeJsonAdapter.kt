/*
 * Converts RedEnvelopeCustomize to and from a JSON object with snake_case keys, with one Moshi
 * adapter per value type. fromJson reads the object in one pass: it matches each key against a
 * prebuilt options table, keeps the values in local variables, and records in a bitmask which of
 * the two defaulted parameters, border_url and is_horizontal_flipped, appeared. A required value
 * that is missing or null makes it throw, and keys outside the table are skipped. If both
 * defaulted keys were seen, it calls the plain constructor. Otherwise it calls a constructor found
 * by reflection and cached in constructorRef.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedEnvelopeCustomizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedEnvelopeCustomize>() {
    @Volatile
    private var constructorRef: Constructor<RedEnvelopeCustomize>? = null

    /**
     * The position of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson: 0 is origin_url and 11 is is_horizontal_flipped, while -1 means
     * no match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("origin_url", "border_url",
            "cover_image", "cover_image_width", "cover_image_height", "front_url", "w", "h", "x",
            "y", "rotate", "is_horizontal_flipped")

    /**
     * Shared by the three required string fields; the ?: throw after each read turns a null result
     * into an error that names the field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "originUrl")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "borderUrl")

    /**
     * A boxed Int adapter, so a width or height that is absent or null stays null instead of
     * becoming 0.
     */
    private val integerAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "coverImageWidthPx")

    /**
     * One adapter serves all five float fields: w, h, x, y and rotate.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
            emptySet(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isHorizontalFlipped")

    /**
     * If a key appears twice, its last value wins. A required key present with a null value fails
     * at once with unexpectedNull, while a required key that is absent fails only after endObject,
     * with missingProperty.
     */
    override fun fromJson(reader: JsonReader): RedEnvelopeCustomize {
        var originUrl: String? = null
        var borderUrl: String? = null
        var coverImage: String? = null
        var coverImageWidth: Int? = null
        var coverImageHeight: Int? = null
        var frontUrl: String? = null
        var w: Float? = null
        var h: Float? = null
        var x: Float? = null
        var y: Float? = null
        var rotate: Float? = null
        // Stays false when the key is absent, but then its mask bit stays set, so the constructor
        // below supplies the declared default instead.
        var isHorizontalFlipped: Boolean = false
        // Bits cleared here mark the parameters with default values that were read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> originUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originUrl",
                        "origin_url", reader)
                1 -> {
                    borderUrl = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), the position of borderUrl as the second constructor
                    // parameter, even when the JSON value is null, so an explicit null overrides
                    // the default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> coverImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage",
                        "cover_image", reader)
                3 -> coverImageWidth = integerAdapter.fromJson(reader)
                4 -> coverImageHeight = integerAdapter.fromJson(reader)
                5 -> frontUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frontUrl",
                        "front_url", reader)
                6 -> w = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                7 -> h = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                8 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                9 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                10 -> rotate = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotate",
                        "rotate", reader)
                11 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
                    // Clears bit 11 (0x800), which matches isHorizontalFlipped as the twelfth
                    // constructor parameter.
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 11 cleared is -1 - 2 - 2048 = -2051, so this branch runs only when
        // both border_url and is_horizontal_flipped were read.
        if (mask0 == -2051) {
            // Both parameters with default values were present.
            return RedEnvelopeCustomize(
                    originUrl = originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                    borderUrl = borderUrl,
                    coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image",
                            reader),
                    coverImageWidthPx = coverImageWidth,
                    coverImageHeightPx = coverImageHeight,
                    frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                    w = w ?: throw Util.missingProperty("w", "w", reader),
                    h = h ?: throw Util.missingProperty("h", "h", reader),
                    x = x ?: throw Util.missingProperty("x", "x", reader),
                    y = y ?: throw Util.missingProperty("y", "y", reader),
                    rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                    isHorizontalFlipped = isHorizontalFlipped
            )
        }
        // Otherwise use the synthetic constructor that fills in the defaults named by the mask.
        val localConstructor: Constructor<RedEnvelopeCustomize> = this.constructorRef
                ?: RedEnvelopeCustomize::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        Int::class.javaObjectType, String::class.java, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments follow the declared parameter order, then the mask, whose set bits select
        // the defaults, then null in the marker slot. For example, if only border_url is missing,
        // clearing bit 11 alone gives -2049, so bit 1 stays set and borderUrl gets its default.
        return localConstructor.newInstance(
                originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                borderUrl,
                coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                coverImageWidth,
                coverImageHeight,
                frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                w ?: throw Util.missingProperty("w", "w", reader),
                h ?: throw Util.missingProperty("h", "h", reader),
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RedEnvelopeCustomize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key names and their order mirror the options table that fromJson reads.
        writer.beginObject()
        writer.name("origin_url")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("border_url")
        nullableStringAdapter.toJson(writer, value_.borderUrl)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value_.coverImage)
        writer.name("cover_image_width")
        integerAdapter.toJson(writer, value_.coverImageWidthPx)
        writer.name("cover_image_height")
        integerAdapter.toJson(writer, value_.coverImageHeightPx)
        writer.name("front_url")
        stringAdapter.toJson(writer, value_.frontUrl)
        writer.name("w")
        floatAdapter.toJson(writer, value_.w)
        writer.name("h")
        floatAdapter.toJson(writer, value_.h)
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.name("rotate")
        floatAdapter.toJson(writer, value_.rotate)
        writer.name("is_horizontal_flipped")
        booleanAdapter.toJson(writer, value_.isHorizontalFlipped)
        writer.endObject()
    }

    /**
     * 42 is only the initial capacity of the builder; the result is
     * GeneratedJsonAdapter(RedEnvelopeCustomize).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RedEnvelopeCustomize").append(')')
    }
}
