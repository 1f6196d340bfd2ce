/*
 * Reads and writes ColouredPaperCustomize as a JSON object with snake_case keys. fromJson collects
 * each field into a local and tracks in mask0 whether the defaulted flip flag appeared. After the
 * object closes it calls the primary constructor, or, when the flag was missing, a Kotlin
 * synthetic defaults constructor found by reflection and cached in constructorRef. toJson writes
 * every property back under the same keys. The per-type delegate adapters are taken from the Moshi
 * instance once, when this adapter is built.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for [ColouredPaperCustomize].
 */
class ColouredPaperCustomizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ColouredPaperCustomize>() {

    /**
     * The positions in this list are the indexes selectName returns, and index 10 matches the mask
     * bit for is_horizontal_flipped.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "origin_url", "cover_image", "cover_image_width", "cover_image_height", "front_url",
            "w", "h", "x", "y", "rotate", "is_horizontal_flipped"
        )


    override fun fromJson(reader: JsonReader): ColouredPaperCustomize {
        var originUrl: String? = null
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontUrl: String? = null
        var w: Float? = null
        var h: Float? = null
        var x: Float? = null
        var y: Float? = null
        var rotate: Float? = null
        // Starts false. When the key is absent, this value is still passed to the defaults
        // constructor, which ignores it because bit 10 is still set.
        var isHorizontalFlipped = false
        // Bit 10 stays set while is_horizontal_flipped is absent and must take its default
        var mask0 = -1


        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options, and those are skipped. A repeated
            // known key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once with unexpectedNull. An absent
                // key is caught only after endObject, by missingProperty.
                0 -> originUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("originUrl", "origin_url", reader)
                1 -> coverImage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                // Width and height accept JSON null and stay null when absent, since they are
                // nullable and have no default, so they need no mask bit.
                2 -> coverImageWidthPx = integerAdapter.fromJson(reader)
                3 -> coverImageHeightPx = integerAdapter.fromJson(reader)
                4 -> frontUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("frontUrl", "front_url", reader)
                5 -> w = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("w", "w", reader)
                6 -> h = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("h", "h", reader)
                7 -> x = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("x", "x", reader)
                8 -> y = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("y", "y", reader)
                9 -> rotate = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rotate", "rotate", reader)
                10 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
                    // Clearing bit 10 (0x400) records that the flip flag was read: -1 becomes
                    // 0xfffffbff.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // mask0 equals exactly 0xfffffbff only when every defaulted parameter was supplied, and
        // then the plain constructor runs. For example, JSON without is_horizontal_flipped leaves
        // mask0 at -1 and falls through to the reflective path.
        if (mask0 == 0xfffffbff.toInt()) {
            return ColouredPaperCustomize(
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped
            )
        }

        // A defaulted parameter is missing: go through the synthetic defaults constructor
        val localConstructor: Constructor<ColouredPaperCustomize> = this.constructorRef
            ?: ColouredPaperCustomize::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The synthetic constructor takes the mask and a null marker after the regular arguments.
        // A set bit tells it to use the Kotlin default for that parameter, so isHorizontalFlipped
        // becomes false.
        return localConstructor.newInstance(
            originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
            coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            coverImageWidthPx,
            coverImageHeightPx,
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

    override fun toJson(
        writer: JsonWriter,
        value: ColouredPaperCustomize?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven keys are written in a fixed order. A null width or height goes through
        // JsonWriter's null handling, which drops the name and value unless serializeNulls is on.
        writer.beginObject()
        writer.name("origin_url")
        stringAdapter.toJson(writer, value.originUrl)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value.coverImage)
        writer.name("cover_image_width")
        integerAdapter.toJson(writer, value.coverImageWidthPx)
        writer.name("cover_image_height")
        integerAdapter.toJson(writer, value.coverImageHeightPx)
        writer.name("front_url")
        stringAdapter.toJson(writer, value.frontUrl)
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

    override fun toString(): String =
        buildString(44) { append("GeneratedJsonAdapter(").append("ColouredPaperCustomize").append(')') }

    /**
     * Holds the reflective constructor, filled on the first use of the defaults path. The volatile
     * write lets other threads see it, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ColouredPaperCustomize>? = null

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "originUrl")
    /**
     * Uses the boxed Integer type so this adapter can read and write null for the optional pixel
     * sizes.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "coverImageWidthPx")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "w")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isHorizontalFlipped")

}
