/*
 * Converts PvcCardCustomize objects to and from JSON with Moshi, mapping the snake_case keys in
 * options to constructor arguments. fromJson reads keys in any order into local nullable variables
 * through delegate adapters built once from the Moshi instance, and builds the object only after
 * the whole JSON object has been read. When is_horizontal_flipped is absent, it builds the object
 * through a reflected constructor that takes a bit mask of defaulted parameters, and caches that
 * constructor in constructorRef. toJson writes every property back under the same keys with the
 * same delegate adapters.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * PvcCardCustomize 的 JSON 适配器
 */
class PvcCardCustomizeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PvcCardCustomize>() {
    /**
     * The position of each key here is the index selectName returns, so reordering or inserting a
     * key must be matched by the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "origin_url",
        "cover_image",
        "cover_image_width",
        "cover_image_height",
        "front_url",
        "white_ink_url",
        "border_url",
        "w",
        "h",
        "x",
        "y",
        "rotate",
        "is_horizontal_flipped",
    )

    /**
     * This adapter is shared by originUrl, coverImage and frontUrl, which fromJson rejects when
     * null, so a non-null String adapter is enough for all three.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "originUrl",
    )

    /**
     * The boxed Integer type lets JSON null be read and written for both cover image dimensions.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "coverImageWidthPx",
    )

    /**
     * This adapter serves whiteInkUrl and borderUrl, the two string fields that may be null or
     * absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "whiteInkUrl",
    )

    /**
     * This adapter serves w, h, x, y and rotate, and fromJson treats a null result from it as an
     * error.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(),
        "w",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isHorizontalFlipped",
    )

    @Volatile
    private var constructorRef: Constructor<PvcCardCustomize>? = null

    /**
     * The capacity 38 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 16 for the class name, and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PvcCardCustomize").append(')')
    }

    override fun fromJson(reader: JsonReader): PvcCardCustomize {
        reader.beginObject()
        // Every bit starts set, and a set bit marks a parameter that should take its default. Only
        // bit 12, the position of isHorizontalFlipped, is ever cleared, and only when that key is
        // read.
        var mask = -1
        var originUrl: String? = null
        var coverImage: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var frontUrl: String? = null
        var whiteInkUrl: String? = null
        var borderUrl: String? = null
        var w: Float? = null
        var h: Float? = null
        var x: Float? = null
        var y: Float? = null
        var rotate: Float? = null
        // This starts as false rather than null so the reflected constructor receives a real
        // boolean when the key is missing. Because bit 12 stays set, the constructor replaces that
        // placeholder with its own default.
        var isHorizontalFlipped: Boolean? = false

        // Keys may arrive in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    originUrl = stringAdapter.fromJson(reader)
                    // A required value that is present but null fails at once with the JSON path,
                    // while a required key that is absent is reported only after endObject.
                    if (originUrl == null) throw unexpectedNull("originUrl", "origin_url", reader)
                }

                1 -> {
                    coverImage = stringAdapter.fromJson(reader)
                    if (coverImage == null) throw unexpectedNull("coverImage", "cover_image", reader)
                }

                // Nullable fields accept JSON null and stay null when absent, with no error.
                2 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)

                3 -> coverImageHeightPx = nullableIntAdapter.fromJson(reader)

                4 -> {
                    frontUrl = stringAdapter.fromJson(reader)
                    if (frontUrl == null) throw unexpectedNull("frontUrl", "front_url", reader)
                }

                5 -> whiteInkUrl = nullableStringAdapter.fromJson(reader)

                6 -> borderUrl = nullableStringAdapter.fromJson(reader)

                7 -> {
                    w = floatAdapter.fromJson(reader)
                    if (w == null) throw unexpectedNull("w", "w", reader)
                }

                8 -> {
                    h = floatAdapter.fromJson(reader)
                    if (h == null) throw unexpectedNull("h", "h", reader)
                }

                9 -> {
                    x = floatAdapter.fromJson(reader)
                    if (x == null) throw unexpectedNull("x", "x", reader)
                }

                10 -> {
                    y = floatAdapter.fromJson(reader)
                    if (y == null) throw unexpectedNull("y", "y", reader)
                }

                11 -> {
                    rotate = floatAdapter.fromJson(reader)
                    if (rotate == null) throw unexpectedNull("rotate", "rotate", reader)
                }

                12 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                    if (isHorizontalFlipped == null) {
                        throw unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
                    }
                    // -4097 is ~4096, so this clears bit 12 only; a repeated key clears the same
                    // bit again and leaves the mask unchanged.
                    mask = mask and -4097
                }

                -1 -> {
                    // selectName returned -1 without consuming the unknown name, so both the name
                    // and its whole value must be skipped to leave the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The mask equals -4097 exactly when is_horizontal_flipped was read, so every argument is
        // known and the ordinary constructor is called without reflection.
        if (mask == -4097) {
            return PvcCardCustomize(
                originUrl = originUrl ?: throw missingProperty("originUrl", "origin_url", reader),
                coverImage = coverImage ?: throw missingProperty("coverImage", "cover_image", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                frontUrl = frontUrl ?: throw missingProperty("frontUrl", "front_url", reader),
                whiteInkUrl = whiteInkUrl,
                borderUrl = borderUrl,
                w = w ?: throw missingProperty("w", "w", reader),
                h = h ?: throw missingProperty("h", "h", reader),
                x = x ?: throw missingProperty("x", "x", reader),
                y = y ?: throw missingProperty("y", "y", reader),
                rotate = rotate ?: throw missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped as Boolean,
            )
        }

        // This path is reached only when is_horizontal_flipped was absent. The types list the
        // constructor's parameter types in declaration order, followed by the int mask and the
        // marker, which is how Kotlin shapes constructors with defaults. A mismatch makes
        // getDeclaredConstructor throw NoSuchMethodException.
        val constructor = constructorRef ?: PvcCardCustomize::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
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

        // The arguments follow the same order as the types above. The missingProperty checks run
        // while the arguments are built, so a missing required key fails before any instance
        // exists. mask is still -1 here, and only parameters that declare a default consult their
        // bit.
        return constructor.newInstance(
            originUrl ?: throw missingProperty("originUrl", "origin_url", reader),
            coverImage ?: throw missingProperty("coverImage", "cover_image", reader),
            coverImageWidthPx,
            coverImageHeightPx,
            frontUrl ?: throw missingProperty("frontUrl", "front_url", reader),
            whiteInkUrl,
            borderUrl,
            w ?: throw missingProperty("w", "w", reader),
            h ?: throw missingProperty("h", "h", reader),
            x ?: throw missingProperty("x", "x", reader),
            y ?: throw missingProperty("y", "y", reader),
            rotate ?: throw missingProperty("rotate", "rotate", reader),
            isHorizontalFlipped,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PvcCardCustomize?,
    ) {
        // Null input is refused rather than written as JSON null; wrapping the adapter with
        // nullSafe() handles null before this method is reached.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All 13 keys are written in a fixed order, and for the nullable fields the writer's
        // serializeNulls setting decides whether a null key appears in the output.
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

        writer.name("border_url")
        nullableStringAdapter.toJson(writer, value.borderUrl)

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
