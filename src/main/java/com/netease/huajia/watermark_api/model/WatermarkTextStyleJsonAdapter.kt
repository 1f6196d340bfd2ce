/*
 * Converts WatermarkTextStyle to and from a JSON object with Moshi, using snake_case keys. Writing
 * emits all six properties in a fixed order through shared int, string and Font adapters. Reading
 * matches each key by its index in options and requires size and color. It tracks in a bit mask
 * which of stroke_width, stroke_color and rotation_angle arrived. When all three are present it
 * calls the ordinary constructor; otherwise it calls the Kotlin default-arguments constructor,
 * found by reflection and then cached.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import watermark.Font
import java.lang.reflect.Constructor

/**
 * Auto-generated Moshi JSON adapter for [WatermarkTextStyle].
 */
class WatermarkTextStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WatermarkTextStyle>() {

    @Volatile
    private var constructorRef: Constructor<WatermarkTextStyle>? = null

    /**
     * The order of these keys fixes the indices that selectName returns in fromJson, so reordering
     * them would route values to the wrong properties.
     */
    private val options =
        JsonReader.Options.of(
            "size",
            "color",
            "font",
            "stroke_width",
            "stroke_color",
            "rotation_angle",
        )

    /**
     * One int adapter serves size, stroke_width and rotation_angle, and one string adapter serves
     * color and stroke_color.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "size")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "color")
    private val fontAdapter: JsonAdapter<Font> =
        moshi.adapter(Font::class.java, emptySet(), "font")

    override fun toJson(writer: JsonWriter, value: WatermarkTextStyle?) {
        // Only a non-null style can be written; wrapping the adapter with nullSafe() is the way to
        // accept null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.name("font")
        fontAdapter.toJson(writer, value.font)
        writer.name("stroke_width")
        intAdapter.toJson(writer, value.strokeWidth)
        writer.name("stroke_color")
        stringAdapter.toJson(writer, value.strokeColor)
        writer.name("rotation_angle")
        intAdapter.toJson(writer, value.rotationAngle)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): WatermarkTextStyle {
        reader.beginObject()
        var size: Int? = null
        var color: String? = null
        var font: Font? = null
        // The optional properties start at 0 only as placeholders: if their key is missing, the
        // mask bit stays set and the constructor's own default replaces this value.
        var strokeWidth: Int = 0
        var strokeColor: String? = null
        var rotationAngle: Int = 0
        // Each bit still set marks a parameter that falls back to its constructor default
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for size or color fails at once, while a missing key is only caught
                // after the loop.
                0 ->
                    size =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("size", "size", reader)
                1 ->
                    color =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("color", "color", reader)
                // Only font accepts a JSON null, and it clears no mask bit.
                2 -> font = fontAdapter.fromJson(reader)
                3 -> {
                    strokeWidth =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "strokeWidth",
                                "stroke_width",
                                reader,
                            )
                    // Clearing bit 3, 4 or 5 records that the parameter at that constructor
                    // position was supplied.
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    strokeColor =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "strokeColor",
                                "stroke_color",
                                reader,
                            )
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    rotationAngle =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "rotationAngle",
                                "rotation_angle",
                                reader,
                            )
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // make parsing fail.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With bits 3, 4 and 5 cleared, the mask is -1 - (8 + 16 + 32) = -57, so this branch runs
        // only when all three optional keys were present.
        if (mask0 == -57) {
            val finalSize =
                size ?: throw Util.missingProperty("size", "size", reader)
            val finalColor =
                color ?: throw Util.missingProperty("color", "color", reader)

            return WatermarkTextStyle(
                size = finalSize,
                color = finalColor,
                font = font,
                strokeWidth = strokeWidth,
                strokeColor = strokeColor as String,
                rotationAngle = rotationAngle,
            )
        }

        // Some optional fields were absent: use the synthetic default-arguments constructor
        val localConstructor =
            this.constructorRef
                ?: WatermarkTextStyle::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Font::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // The arguments follow the parameter order, then the mask telling the constructor which
        // positions take their defaults, then null for the marker. For example, if only
        // stroke_width is given the mask is -9, so stroke_color and rotation_angle fall back to
        // their defaults.
        return localConstructor.newInstance(
            size ?: throw Util.missingProperty("size", "size", reader),
            color ?: throw Util.missingProperty("color", "color", reader),
            font,
            strokeWidth,
            strokeColor,
            rotationAngle,
            mask0,
            null,
        )
    }

    override fun toString(): String =
        StringBuilder(40)
            .append("GeneratedJsonAdapter(")
            .append("WatermarkTextStyle")
            .append(')')
            .toString()
}
