/*
 * Converts AldaViaAcrylicCustomize to and from JSON with Moshi, matching keys by the snake_case
 * names in options. fromJson reads each known key into a nullable local and skips unknown keys. It
 * then checks the required values and picks a constructor: the primary one when
 * is_horizontal_flipped was present, or a reflectively found defaults constructor when it was
 * absent, so that the data class supplies false. The reflective constructor is looked up on first
 * need and cached in constructorRef. toJson writes all twelve keys in the same order as options,
 * each through the adapter for its type.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AldaViaAcrylicCustomizeJsonAdapter(moshi: Moshi) :
    JsonAdapter<AldaViaAcrylicCustomize>() {
    /**
     * The index in this list is what selectName returns, so the when branches in fromJson depend
     * on this order. Reordering names here without renumbering those branches would put values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("origin_url", "cover_image",
            "cover_image_width", "cover_image_height", "front_url", "white_ink_url", "w", "h", "x",
            "y", "rotate", "is_horizontal_flipped")

    /**
     * A single String adapter is shared by originUrl, coverImage and frontUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
            "originUrl")

    /**
     * It uses the boxed Integer type, so a JSON null comes back as null for the optional image
     * size.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            setOf(), "coverImageWidthPx")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "whiteInkUrl")

    /**
     * This primitive float adapter is shared by w, h, x, y and rotate; a null coming out of it is
     * turned into an unexpectedNull error in fromJson.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            setOf(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, setOf(), "isHorizontalFlipped")

    @Volatile
    private var constructorRef: Constructor<AldaViaAcrylicCustomize>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"AldaViaAcrylicCustomize"})"

    override fun fromJson(reader: JsonReader): AldaViaAcrylicCustomize {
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
        // It starts as false rather than null, so the reflective path can pass a non-null Boolean
        // when the key is absent; bit 11 then stays set and the constructor applies the default
        // instead.
        var isHorizontalFlipped: Boolean? = false
        // a set bit marks a defaulted constructor parameter that was not read
        var mask0 = -1
        reader.beginObject()
        // A repeated key is simply read again, so its last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here with unexpectedNull; a key
                // that is absent altogether is caught after the loop with missingProperty.
                0 -> originUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("originUrl", "origin_url", reader)
                1 -> coverImage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                // Nullable fields accept null without error, including an explicit null that
                // overwrites an earlier value for the same key.
                2 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)
                3 -> coverImageHeightPx = nullableIntAdapter.fromJson(reader)
                4 -> frontUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("frontUrl", "front_url", reader)
                5 -> whiteInkUrl = nullableStringAdapter.fromJson(reader)
                6 -> w = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("w", "w", reader)
                7 -> h = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("h", "h", reader)
                8 -> x = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("x", "x", reader)
                9 -> y = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("y", "y", reader)
                10 -> rotate = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rotate", "rotate", reader)
                11 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
                    // parameter 11 was read, so clear its default bit
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                -1 -> {
                    // selectName returns -1 for any name not in options. Both the name and its
                    // whole value, nested or not, are skipped, which leaves the reader at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 11 is ever cleared, so this test separates exactly two cases. With the key
        // present, -1 and 0xfffff7ff gives 0xfffff7ff and the direct call runs. With the key
        // absent, mask0 stays -1 and the reflective call runs.
        if (mask0 == 0xfffff7ff.toInt()) {
            // all defaulted parameters were read: use the primary constructor
            return AldaViaAcrylicCustomize(originUrl = originUrl ?: throw Util.missingProperty("originUrl",
                    "origin_url", reader), coverImage = coverImage ?:
                throw Util.missingProperty("coverImage", "cover_image", reader), coverImageWidthPx =
                    coverImageWidthPx, coverImageHeightPx = coverImageHeightPx, frontUrl = frontUrl ?:
                    throw Util.missingProperty("frontUrl", "front_url", reader), whiteInkUrl =
                    whiteInkUrl, w = w ?: throw Util.missingProperty("w", "w", reader), h = h ?:
                    throw Util.missingProperty("h", "h", reader), x = x ?: throw Util.missingProperty("x",
                    "x", reader), y = y ?: throw Util.missingProperty("y", "y", reader), rotate = rotate
                    ?: throw Util.missingProperty("rotate", "rotate", reader), isHorizontalFlipped =
                    isHorizontalFlipped as Boolean)
        } else {
            // some defaults are needed: go through the synthetic defaults constructor
            val localConstructor: Constructor<AldaViaAcrylicCustomize> = this.constructorRef
                ?: AldaViaAcrylicCustomize::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then mask0 and a null for the marker
            // parameter fill the two trailing slots. Any required value that is still missing
            // throws missingProperty before the call is made.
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
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected instead of being written as JSON null; as the message says, callers
     * who need nulls wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: AldaViaAcrylicCustomize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, in options order, and the optional ones hand their null to the
        // nullable adapters.
        writer.beginObject()
        writer.name("origin_url")
        stringAdapter.toJson(writer, value.originUrl)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value.coverImage)
        writer.name("cover_image_width")
        nullableIntAdapter.toJson(writer, value.coverImageWidthPx)
        writer.name("cover_image_height")
        nullableIntAdapter.toJson(writer, value.coverImageHeightPx)
        writer.name("front_url")
        stringAdapter.toJson(writer, value.frontUrl)
        writer.name("white_ink_url")
        nullableStringAdapter.toJson(writer, value.whiteInkUrl)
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
}
