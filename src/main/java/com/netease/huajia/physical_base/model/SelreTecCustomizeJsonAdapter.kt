/*
 * Converts SelreTecCustomize to and from JSON objects for Moshi, mapping each snake_case key to
 * one constructor parameter. fromJson accepts keys in any order and skips unknown ones. It fails
 * on an explicit null in a non-null field and on a missing required field. A bit mask records
 * whether is_horizontal_flipped appeared; if it did, the plain constructor is called, otherwise a
 * Kotlin defaults constructor is found by reflection, cached, and told which parameter to default.
 * toJson writes the twelve keys in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SelreTecCustomizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SelreTecCustomize>() {
    /**
     * The position of each name is the index selectName returns and the branch number in fromJson,
     * so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "origin_url",
            "cover_image",
            "cover_image_width",
            "cover_image_height",
            "front_url",
            "white_ink_url",
            "w",
            "h",
            "x",
            "y",
            "rotate",
            "is_horizontal_flipped",
        )

    /**
     * The last argument is the property name Moshi uses when it reports errors from that adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "originUrl")

    /**
     * The boxed Integer type yields an adapter that reads JSON null as null, which the primitive
     * int adapter does not.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "coverImageWidthPx")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "whiteInkUrl")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isHorizontalFlipped")

    @Volatile
    private var constructorRef: Constructor<SelreTecCustomize>? = null

    override fun fromJson(reader: JsonReader): SelreTecCustomize {
        // Starts at false, the class default, so a Boolean is still passed to the defaults
        // constructor when the key is absent.
        var isHorizontalFlipped: Boolean? = false
        reader.beginObject()
        // With every bit set, every defaultable parameter asks for its default; only bit 11
        // (0x800), for the twelfth parameter isHorizontalFlipped, is ever cleared.
        var mask: Int = -1
        // Locals stay null until their key is read, which lets missingProperty tell after the loop
        // that a required key never appeared.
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
        // A repeated key overwrites the value read before it, and the mask stays as it was.
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its whole value are consumed, so extra keys, nested
                    // objects included, do not disturb parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null here throws at once through unexpectedNull, while a key
                // that never appears is reported later through missingProperty.
                0 ->
                    originUrl =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("originUrl", "origin_url", reader)

                1 ->
                    coverImage =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)

                // Nullable fields accept JSON null and also stay null when their key is absent.
                2 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)

                3 -> {
                    coverImageHeightPx = nullableIntAdapter.fromJson(reader)
                }

                4 ->
                    frontUrl =
                        stringAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("frontUrl", "front_url", reader)

                5 -> whiteInkUrl = nullableStringAdapter.fromJson(reader)

                6 -> w = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                7 -> h = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                8 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                9 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                10 ->
                    rotate =
                        floatAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("rotate", "rotate", reader)

                11 -> {
                    isHorizontalFlipped =
                        booleanAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull(
                            "isHorizontalFlipped",
                            "is_horizontal_flipped",
                            reader,
                        )
                    // Clears bit 11 to record that the flag came from JSON: -1 and 0xfffff7ff
                    // leaves exactly 0xfffff7ff.
                    mask = mask and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a body without is_horizontal_flipped leaves mask at -1, so control takes the
        // reflective branch and the class default false applies.
        if (mask == 0xfffff7ff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return SelreTecCustomize(
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "origin_url", reader),
                coverImage =
                    coverImage
                        ?: throw Util.missingProperty("coverImage", "cover_image", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
                whiteInkUrl = whiteInkUrl,
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped ?: false,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SelreTecCustomize> =
                this.constructorRef ?: SelreTecCustomize::class.java
                    .getDeclaredConstructor(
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
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // Required fields are checked in parameter order, so the first missing one is the one
            // reported. The trailing mask tells the synthetic constructor which parameters to
            // replace with defaults, and null fills the DefaultConstructorMarker slot.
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
                mask,
                null, // DefaultConstructorMarker
            )
        }
    }

    /**
     * Key order here sets the output order and follows the options list, so output from this
     * method reads back through fromJson.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: SelreTecCustomize?,
    ) {
        // Null input is rejected here; nullable values must go through a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("origin_url")
        stringAdapter.toJson(writer, value_.originUrl)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value_.coverImage)
        writer.name("cover_image_width")
        nullableIntAdapter.toJson(writer, value_.coverImageWidthPx)
        writer.name("cover_image_height")
        nullableIntAdapter.toJson(writer, value_.coverImageHeightPx)
        writer.name("front_url")
        stringAdapter.toJson(writer, value_.frontUrl)
        writer.name("white_ink_url")
        nullableStringAdapter.toJson(writer, value_.whiteInkUrl)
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
     * 41 only sets the builder's starting capacity; the resulting text is
     * GeneratedJsonAdapter(SelreTecCustomize).
     */
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("SelreTecCustomize").append(')')
        }
}
