/*
 * Converts BadgeCustomize to and from a JSON object with twelve snake_case keys, using String,
 * Int, Float and Boolean adapters taken from one Moshi. fromJson reads each key into a local
 * variable, then builds the object in one of two ways. If is_horizontal_flipped was present it
 * calls the plain constructor. If it was absent it calls a reflective constructor that takes a bit
 * mask, so the class's own default fills that field. toJson writes every key in one fixed order,
 * and the constructorRef cache is the only state kept between calls.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BadgeCustomizeJsonAdapter(moshi: Moshi) : JsonAdapter<BadgeCustomize>() {
    /**
     * The order of these names sets the index that selectName returns, so each branch in fromJson
     * must keep the same position; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("origin_url", "cover_image",
        "cover_image_width", "cover_image_height", "front_url", "white_ink_url",
        "w", "h", "x", "y", "rotate", "is_horizontal_flipped")

    /**
     * Shared by origin_url, cover_image and front_url, which are all non-null strings.
     */
    private val originUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "originUrl")

    /**
     * Shared by cover_image_width and cover_image_height; a JSON null reads as null without an
     * error.
     */
    private val coverImageWidthPxAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "coverImageWidthPx")

    private val whiteInkUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "whiteInkUrl")

    /**
     * Shared by w, h, x, y and rotate.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
        emptySet(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isHorizontalFlipped")

    @Volatile
    private var constructorRef: Constructor<BadgeCustomize>? = null
    /**
     * A key that appears twice keeps its last value. Required keys are checked only after
     * endObject, so an absent key throws missingProperty, while an explicit JSON null throws
     * unexpectedNull as soon as it is read.
     */
    override fun fromJson(reader: JsonReader): BadgeCustomize {
        var originUrl: String? = null
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontUrl: String? = null
        var whiteInkUrl: String? = null
        var w: Float? = null
        var h: Float? = null
        var x: Float? = null
        var y: Float? = null
        var rotate: Float? = null
        // Starts as false rather than null, so the cast to Boolean further down never fails.
        var isHorizontalFlipped: Boolean? = false
        // All bits start set and only bit 11 is ever cleared. For example, -1 and the inverse of
        // 0x800 (2048) gives -2049, which is the value tested after the loop.
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> originUrl = originUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "originUrl", "origin_url", reader)
                1 -> coverImage = originUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "coverImage", "cover_image", reader)
                2 -> coverImageWidthPx = coverImageWidthPxAdapter.fromJson(reader)
                3 -> coverImageHeightPx = coverImageWidthPxAdapter.fromJson(reader)
                4 -> frontUrl = originUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "frontUrl", "front_url", reader)
                5 -> whiteInkUrl = whiteInkUrlAdapter.fromJson(reader)
                6 -> w = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "w", "w", reader)
                7 -> h = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "h", "h", reader)
                8 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "x", "x", reader)
                9 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "y", "y", reader)
                10 -> rotate = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "rotate", "rotate", reader)
                11 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isHorizontalFlipped", "is_horizontal_flipped", reader)
                    // Bit 11 marks the defaulted parameter isHorizontalFlipped as present.
                    mask1 = mask1 and (0x800.inv())
                }
            }
        }
        reader.endObject()

        // Equal only when is_horizontal_flipped was read, so every argument is known and the plain
        // constructor can be called without reflection.
        if (mask1 == (0x800.inv())) {
            @Suppress("UNCHECKED_CAST")
            return BadgeCustomize(
                originUrl = originUrl ?: throw Util.missingProperty("originUrl",
                    "origin_url", reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage",
                    "cover_image", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl",
                    "front_url", reader),
                whiteInkUrl = whiteInkUrl,
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped as Boolean
            )
        } else {
            // Defaults are applied through the synthetic constructor taking the mask.
            val localConstructor = constructorRef ?:
            BadgeCustomize::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
            // Arguments follow the parameter order given to getDeclaredConstructor and end with
            // the mask and a null marker. With bit 11 still set, the class's default replaces the
            // false passed for isHorizontalFlipped.
            return localConstructor.newInstance(
                originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                coverImageWidthPx,
                coverImageHeightPx,
                frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                whiteInkUrl,
                w ?: throw Util.missingProperty("w", "w", reader),
                h ?: throw Util.missingProperty("h", "h", reader),
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped,
                mask1, null)
        }
    }

    /**
     * A null input throws rather than writing JSON null, so callers that need nulls must wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: BadgeCustomize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written on each call, including the nullable width, height and white ink
        // URL, in the same order as the options list.
        writer.beginObject()
        writer.name("origin_url")
        originUrlAdapter.toJson(writer, value.originUrl)
        writer.name("cover_image")
        originUrlAdapter.toJson(writer, value.coverImage)
        writer.name("cover_image_width")
        coverImageWidthPxAdapter.toJson(writer, value.coverImageWidthPx)
        writer.name("cover_image_height")
        coverImageWidthPxAdapter.toJson(writer, value.coverImageHeightPx)
        writer.name("front_url")
        originUrlAdapter.toJson(writer, value.frontUrl)
        writer.name("white_ink_url")
        whiteInkUrlAdapter.toJson(writer, value.whiteInkUrl)
        writer.name("w")
        floatAdapter.toJson(writer, value.w)
        writer.name("h")
        floatAdapter.toJson(writer, value.h)
        writer.name("x")
        floatAdapter.toJson(writer, value.x)
        writer.name("y")
        floatAdapter.toJson(writer, value.y)
        writer.name("rotate")
        floatAdapter.toJson(writer, value.rotate)
        writer.name("is_horizontal_flipped")
        booleanAdapter.toJson(writer, value.isHorizontalFlipped)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BadgeCustomize)"
    }
}
