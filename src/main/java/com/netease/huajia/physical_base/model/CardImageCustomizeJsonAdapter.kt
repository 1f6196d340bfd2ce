/*
 * Converts CardImageCustomize to and from JSON objects keyed by the snake_case names in options.
 * fromJson reads keys in any order into nullable locals and rejects null or missing values for
 * required fields. It also records which defaulted fields appeared in a bit mask. When all four
 * defaulted fields are present, it calls the primary constructor directly. Otherwise it calls
 * Kotlin's synthetic defaults constructor by reflection, cached in constructorRef, and passes the
 * mask so that absent fields take their declared defaults. toJson writes every field back under
 * the same names.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardImageCustomizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardImageCustomize>() {
    /**
     * selectName returns a key's index in this list, and fromJson's when branches depend on that
     * order. Reordering here without changing the branches would assign values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "origin_url",
        "image_url",
        "white_ink_url",
        "border_url",
        "template_url",
        "w",
        "h",
        "x",
        "y",
        "rotate",
        "is_horizontal_flipped",
    )

    /**
     * Serves both required URL fields. A null result from it makes fromJson throw.
     */
    private val originUrlAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "originUrl",
    )

    /**
     * Shared by all three optional URL fields, whose null results are stored as they are.
     */
    private val whiteInkUrlAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "whiteInkUrl",
    )

    /**
     * One adapter is reused for all five Float fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "w",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isHorizontalFlipped",
    )

    @Volatile
    private var constructorRef: Constructor<CardImageCustomize>? = null

    override fun fromJson(reader: JsonReader): CardImageCustomize {
        var originUrl: String? = null
        var imageUrl: String? = null
        var whiteInkUrl: String? = null
        var borderUrl: String? = null
        var templateUrl: String? = null
        var w: Float? = null
        var h: Float? = null
        var x: Float? = null
        var y: Float? = null
        var rotate: Float? = null
        // Starts as false. When the key is absent, bit 10 stays set and the defaults constructor
        // supplies the declared default instead of this value.
        var isHorizontalFlipped: Boolean? = false
        // Each defaulted parameter that was read clears its bit in the mask
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws at once, while a missing key is only
                // detected after the loop.
                0 -> originUrl = originUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "originUrl",
                    "origin_url",
                    reader,
                )

                // image_url reuses the origin URL adapter but reports its own names in the error.
                1 -> imageUrl = originUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageUrl",
                    "image_url",
                    reader,
                )

                2 -> {
                    whiteInkUrl = whiteInkUrlAdapter.fromJson(reader)
                    // Clears bit 2, the position of the third constructor parameter. The next
                    // branches clear bits 3 and 4 for borderUrl and templateUrl, and the flip flag
                    // clears bit 10.
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    borderUrl = whiteInkUrlAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    templateUrl = whiteInkUrlAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> w = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "w",
                    "w",
                    reader,
                )

                6 -> h = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "h",
                    "h",
                    reader,
                )

                7 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "x",
                    "x",
                    reader,
                )

                8 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "y",
                    "y",
                    reader,
                )

                9 -> rotate = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "rotate",
                    "rotate",
                    reader,
                )

                10 -> {
                    // The flip flag is non-nullable, so unlike the optional URLs an explicit null
                    // throws here.
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isHorizontalFlipped",
                            "is_horizontal_flipped",
                            reader,
                        )
                    mask = mask and 0xFFFFFBFF.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped along with their values, so extra JSON fields are
                    // ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // 0xFFFFFBE3 is -1 with bits 2, 3, 4 and 10 cleared, meaning all four defaulted fields
        // were read. For example, JSON that has white_ink_url but none of the other three leaves
        // the mask at 0xFFFFFFFB. That mask fails this test and falls through to the reflective
        // path.
        if (mask == 0xFFFFFBE3.toInt()) {
            return CardImageCustomize(
                originUrl = originUrl ?: throw Util.missingProperty(
                    "originUrl",
                    "origin_url",
                    reader,
                ),
                imageUrl = imageUrl ?: throw Util.missingProperty(
                    "imageUrl",
                    "image_url",
                    reader,
                ),
                whiteInkUrl = whiteInkUrl,
                borderUrl = borderUrl,
                templateUrl = templateUrl,
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped as Boolean,
            )
        }

        // The synthetic constructor takes the eleven fields, then the int mask and a marker
        // parameter. A set mask bit makes it substitute the declared default at that position, and
        // bits belonging to fields without defaults are not consulted.
        val localConstructor: Constructor<CardImageCustomize> = constructorRef
            ?: CardImageCustomize::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Required fields are checked for absence again, so a missing origin_url or w throws
        // before the reflective call. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            originUrl ?: throw Util.missingProperty(
                "originUrl",
                "origin_url",
                reader,
            ),
            imageUrl ?: throw Util.missingProperty(
                "imageUrl",
                "image_url",
                reader,
            ),
            whiteInkUrl,
            borderUrl,
            templateUrl,
            w ?: throw Util.missingProperty("w", "w", reader),
            h ?: throw Util.missingProperty("h", "h", reader),
            x ?: throw Util.missingProperty("x", "x", reader),
            y ?: throw Util.missingProperty("y", "y", reader),
            rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
            isHorizontalFlipped,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CardImageCustomize?,
    ) {
        // Null is rejected rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven keys are written every time, in the same order as options, reusing the shared
        // adapters. Optional URLs are handed to their adapter even when null.
        writer.beginObject()
        writer.name("origin_url")
        originUrlAdapter.toJson(writer, value_.originUrl)
        writer.name("image_url")
        originUrlAdapter.toJson(writer, value_.imageUrl)
        writer.name("white_ink_url")
        whiteInkUrlAdapter.toJson(writer, value_.whiteInkUrl)
        writer.name("border_url")
        whiteInkUrlAdapter.toJson(writer, value_.borderUrl)
        writer.name("template_url")
        whiteInkUrlAdapter.toJson(writer, value_.templateUrl)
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
     * The 40 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CardImageCustomize").append(')')
    }
}
