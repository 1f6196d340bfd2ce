/*
 * Converts AcrylicCustomize objects to and from JSON with Moshi, mapping snake_case keys such as
 * origin_url and is_horizontal_flipped to constructor parameters. fromJson reads the keys in any
 * order into local nullable variables. It rejects explicit nulls on non-null fields at once and
 * checks for missing required fields only after the object ends. Since shape_type and
 * is_horizontal_flipped may be absent, a bit mask records whether both were read: if so, the plain
 * constructor runs, and otherwise a reflective constructor applies the class defaults. toJson
 * writes every property back under the same keys.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AcrylicCustomizeJsonAdapter(moshi: Moshi) : JsonAdapter<AcrylicCustomize>() {
    /**
     * The order of the keys here fixes the index that selectName returns, and each when branch in
     * fromJson depends on it; for example, "w" is index 10. Adding or reordering a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("origin_url",
        "cover_image", "cover_image_width", "cover_image_height", "front_url", "mask_url", "white_ink_url",
        "hole_url", "background_url", "shape_type", "w", "h", "x", "y", "rotate",
        "is_horizontal_flipped")

    /**
     * Moshi is asked once for one adapter per value type, and that adapter is shared by every
     * field of that type. The last argument names a field only for Moshi's error reporting.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "originUrl")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, so a JSON null decodes to
     * null, whereas intAdapter below uses the primitive type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "coverImageWidthPx")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "whiteInkUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "shapeType")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
        emptySet(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "isHorizontalFlipped")

    @Volatile
    private var constructorRef: Constructor<AcrylicCustomize>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"AcrylicCustomize"})"

    /**
     * Reads one JSON object; a duplicated key overwrites the earlier value, so the last occurrence
     * wins.
     */
    override fun fromJson(reader: JsonReader): AcrylicCustomize {
        var originUrl: String? = null
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontUrl: String? = null
        var maskUrl: String? = null
        var whiteInkUrl: String? = null
        var holeUrl: String? = null
        var backgroundUrl: String? = null
        var shapeType: Int? = 0
        var width: Float? = null
        var height: Float? = null
        var positionX: Float? = null
        var positionY: Float? = null
        var rotation: Float? = null
        var isHorizontalFlipped: Boolean? = false
        // Cleared bits mark defaulted parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching key in options, or -1 for any other key.
            when (reader.selectName(options)) {
                // A required string throws unexpectedNull when the JSON holds an explicit null, so
                // a present-but-null origin_url fails here and not at the later missing-property
                // check.
                0 ->
                    originUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("originUrl", "origin_url", reader)

                1 -> coverImage = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("coverImage", "cover_image", reader)

                // The cover image width and height accept both null and absence, and either way
                // the value stays null.
                2 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)

                3 -> coverImageHeightPx = nullableIntAdapter.fromJson(reader)

                4 -> frontUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("frontUrl", "front_url", reader)

                5 -> maskUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("maskUrl", "mask_url", reader)

                6 -> whiteInkUrl = nullableStringAdapter.fromJson(reader)

                7 -> holeUrl = nullableStringAdapter.fromJson(reader)

                8 -> backgroundUrl = nullableStringAdapter.fromJson(reader)

                9 -> {
                    shapeType = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("shapeType", "shape_type", reader)
                    // Clears bit 9 (0x200 = 1 shl 9), which is shapeType's position in the
                    // constructor parameter list, to record that the JSON supplied it.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 ->
                    width = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("w", "w", reader)

                11 ->
                    height = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("h", "h", reader)

                12 ->
                    positionX = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("x", "x", reader)

                13 ->
                    positionY = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("y", "y", reader)

                14 ->
                    rotation = floatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("rotate", "rotate", reader)

                15 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
                    // Clears bit 15 (0x8000), which is isHorizontalFlipped's position in the
                    // parameter list, for the same reason.
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                -1 -> {
                    // Unknown keys are consumed along with their values, so extra keys do not make
                    // parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff7dff is -1 with bits 9 and 15 cleared, meaning both defaulted fields were present,
        // so the ordinary constructor can be called without reflection. If only shape_type was
        // read, mask0 is 0xfffffdff and control falls through.
        if (mask0 == 0xffff7dff.toInt()) {
            // A missing required field throws missingProperty here, which names both the Kotlin
            // property and its JSON key.
            return AcrylicCustomize(
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                maskUrl = maskUrl ?: throw Util.missingProperty("maskUrl", "mask_url", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                whiteInkUrl = whiteInkUrl,
                holeUrl = holeUrl,
                backgroundUrl = backgroundUrl,
                shapeType = shapeType!!,
                w = width ?: throw Util.missingProperty("w", "w", reader),
                h = height ?: throw Util.missingProperty("h", "h", reader),
                x = positionX ?: throw Util.missingProperty("x", "x", reader),
                y = positionY ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotation ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped!!
            )
        }
        // Some defaulted parameters are missing: use the synthetic defaults constructor
        val localConstructor: Constructor<AcrylicCustomize> = this.constructorRef
            ?: AcrylicCustomize::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments follow the parameter list passed to getDeclaredConstructor. A set bit in mask0
        // tells the constructor to apply that parameter's own default, and the trailing null fills
        // the marker parameter. Example: if shape_type is present but is_horizontal_flipped is
        // not, mask0 is 0xfffffdff, bit 15 stays set, and the class default for
        // isHorizontalFlipped is used.
        return localConstructor.newInstance(
            originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
            coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            coverImageWidthPx,
            coverImageHeightPx,
            frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
            maskUrl ?: throw Util.missingProperty("maskUrl", "mask_url", reader),
            whiteInkUrl,
            holeUrl,
            backgroundUrl,
            shapeType,
            width ?: throw Util.missingProperty("w", "w", reader),
            height ?: throw Util.missingProperty("h", "h", reader),
            positionX ?: throw Util.missingProperty("x", "x", reader),
            positionY ?: throw Util.missingProperty("y", "y", reader),
            rotation ?: throw Util.missingProperty("rotate", "rotate", reader),
            isHorizontalFlipped,
            mask0,
            null
        )
    }

    /**
     * Writes all sixteen keys in one fixed order. A null top-level value is rejected, so callers
     * that may pass null need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: AcrylicCustomize?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        writer.name("mask_url")
        stringAdapter.toJson(writer, value.maskUrl)
        writer.name("white_ink_url")
        nullableStringAdapter.toJson(writer, value.whiteInkUrl)
        writer.name("hole_url")
        nullableStringAdapter.toJson(writer, value.holeUrl)
        writer.name("background_url")
        nullableStringAdapter.toJson(writer, value.backgroundUrl)
        writer.name("shape_type")
        intAdapter.toJson(writer, value.shapeType)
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
