/*
 * Converts PhoneCaseCustomize to and from Moshi JSON, mapping each snake_case key to its property.
 * fromJson collects values into nullable locals while walking the object, then checks that
 * required ones were found and builds the instance; toJson writes all eleven keys in a fixed
 * order. A bitmask records whether the one defaulted property, isHorizontalFlipped, appeared. That
 * decides between calling the primary constructor directly and calling the Kotlin
 * default-arguments constructor, which is found by reflection and cached in constructorRef.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhoneCaseCustomizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PhoneCaseCustomize>() {
    /**
     * Key order here defines the indices selectName returns and the when branches below match on;
     * reordering one requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("origin_url", "cover_image",
        "cover_image_width", "cover_image_height", "front_url", "w", "h", "x", "y", "rotate",
        "is_horizontal_flipped")

    /**
     * One String adapter is shared by originUrl, coverImage and frontUrl.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "originUrl")

    /**
     * The boxed Integer type lets JSON null come back as Kotlin null, so width and height accept
     * null or absence without error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "coverImageWidthPx")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "w")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isHorizontalFlipped")

    @Volatile
    private var constructorRef: Constructor<PhoneCaseCustomize>? = null

    /**
     * Fixed label identifies this adapter in debugging output.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PhoneCaseCustomize").append(')')
    }

    override fun fromJson(reader: JsonReader): PhoneCaseCustomize {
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
        var isHorizontalFlipped: Boolean? = false
        // All bits start set, marking every parameter as not supplied; bit 10 (0x400) matches
        // isHorizontalFlipped's parameter position and is cleared only when that key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    originUrl = stringAdapter.fromJson(reader)
                    if (originUrl == null) {
                        // An explicit JSON null for a required key fails at once, while an absent
                        // key fails only after the whole object has been read.
                        throw Util.unexpectedNull("originUrl", "origin_url", reader)
                    }
                }
                1 -> {
                    coverImage = stringAdapter.fromJson(reader)
                    if (coverImage == null) {
                        throw Util.unexpectedNull("coverImage", "cover_image", reader)
                    }
                }
                2 -> {
                    // No null check here: width may be absent or null and stays null.
                    coverImageWidthPx = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    coverImageHeightPx = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    frontUrl = stringAdapter.fromJson(reader)
                    if (frontUrl == null) {
                        throw Util.unexpectedNull("frontUrl", "front_url", reader)
                    }
                }
                5 -> {
                    w = floatAdapter.fromJson(reader)
                    if (w == null) {
                        throw Util.unexpectedNull("w", "w", reader)
                    }
                }
                6 -> {
                    h = floatAdapter.fromJson(reader)
                    if (h == null) {
                        throw Util.unexpectedNull("h", "h", reader)
                    }
                }
                7 -> {
                    x = floatAdapter.fromJson(reader)
                    if (x == null) {
                        throw Util.unexpectedNull("x", "x", reader)
                    }
                }
                8 -> {
                    y = floatAdapter.fromJson(reader)
                    if (y == null) {
                        throw Util.unexpectedNull("y", "y", reader)
                    }
                }
                9 -> {
                    rotate = floatAdapter.fromJson(reader)
                    if (rotate == null) {
                        throw Util.unexpectedNull("rotate", "rotate", reader)
                    }
                }
                10 -> {
                    isHorizontalFlipped = booleanAdapter.fromJson(reader)
                    if (isHorizontalFlipped == null) {
                        throw Util.unexpectedNull("isHorizontalFlipped",
                            "is_horizontal_flipped", reader)
                    }
                    // Clearing bit 10 turns -1 into -1025, which is the 0xfffffbff value tested
                    // after endObject.
                    mask = mask and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was present, so the primary constructor can be used directly
        if (mask == 0xfffffbff.toInt()) {
            return PhoneCaseCustomize(
                originUrl = originUrl ?: throw Util.missingProperty("originUrl", "origin_url",
                    reader),
                coverImage = coverImage ?: throw Util.missingProperty("coverImage",
                    "cover_image", reader),
                coverImageWidthPx = coverImageWidthPx,
                coverImageHeightPx = coverImageHeightPx,
                frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url",
                    reader),
                w = w ?: throw Util.missingProperty("w", "w", reader),
                h = h ?: throw Util.missingProperty("h", "h", reader),
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                rotate = rotate ?: throw Util.missingProperty("rotate", "rotate", reader),
                isHorizontalFlipped = isHorizontalFlipped!!
            )
        }
        // The signature is the eleven property types followed by the Int mask and the marker type,
        // matching Kotlin's synthetic constructor for default arguments; with bit 10 still set,
        // that constructor applies false for isHorizontalFlipped.
        val localConstructor: Constructor<PhoneCaseCustomize> = this.constructorRef ?: PhoneCaseCustomize::class.java.getDeclaredConstructor(String::class.java, String::class.java, java.lang.Integer::class.java, java.lang.Integer::class.java, String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The trailing null fills the marker parameter; required values still throw
        // missingProperty if absent.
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
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PhoneCaseCustomize?) {
        // This adapter rejects null values; wrapping it with nullSafe() makes null write as JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("origin_url")
        stringAdapter.toJson(writer, value.originUrl)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value.coverImage)
        writer.name("cover_image_width")
        // A null width or height is handed to the writer as null; whether the key then appears
        // depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.coverImageWidthPx)
        writer.name("cover_image_height")
        nullableIntAdapter.toJson(writer, value.coverImageHeightPx)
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
}
