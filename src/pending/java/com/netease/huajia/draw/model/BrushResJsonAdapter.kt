/*
 * Moshi adapter for BrushRes that reads a JSON object with nine keys and writes the same nine keys
 * back. fromJson collects each value into a nullable local and tracks in a bit mask which
 * defaulted constructor parameters were supplied. After the object closes, it calls either the
 * plain constructor or Kotlin's synthetic defaults constructor, which it finds once by reflection
 * and caches. The isEraserBrush flag is never read or written, so every instance built here gets
 * false. toJson requires a non-null value and writes all fields in declaration order.
 */
package com.netease.huajia.draw.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrushResJsonAdapter(moshi: Moshi) : JsonAdapter<BrushRes>() {
    /**
     * selectName returns a position in this list, so the when branches 0 to 8 in fromJson must
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
        "texture_path", "support_rotate", "preview_img", "size", "opacity", "taper_size",
        "taper_opacity")

    /**
     * Each typed adapter is shared by every field of its type; for example, floatAdapter serves
     * all four float keys. The third argument is only the field name Moshi uses in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "brushSupportRotate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "previewImgRes")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "brushSize")

    @Volatile
    private var constructorRef: Constructor<BrushRes>? = null

    override fun toString(): String {
        // A capacity of 30 fits the 30-character result exactly.
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("BrushRes").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): BrushRes {
        // Starts at the constructor default so the local already holds a value when support_rotate
        // is absent; the mask, not this value, then tells the constructor to use its default.
        var brushSupportRotate: Boolean = false
        reader.beginObject()
        // -1 sets every bit, meaning each defaulted parameter still wants its default; bit n
        // stands for constructor parameter n.
        var mask: Int = -1
        var id: String? = null
        var name: String? = null
        var brushTexturePath: String? = null
        var previewImgRes: Int? = null
        var brushSize: Float? = null
        var brushOpacity: Float? = null
        var brushTaperSize: Float? = null
        var brushTaperOpacity: Float? = null
        // Every key is consumed before any required-field check, so a missing field is reported
        // only after endObject. A repeated key keeps its last value, and an explicit null throws
        // immediately.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    brushTexturePath = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushTexturePath", "texture_path", reader)
                }
                3 -> {
                    brushSupportRotate = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushSupportRotate", "support_rotate", reader)
                    // support_rotate is constructor parameter 3, so its bit is 8; clearing that
                    // bit turns -1 into -9.
                    mask = mask and (8).inv()
                }
                4 -> {
                    previewImgRes = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("previewImgRes", "preview_img", reader)
                }
                5 -> {
                    brushSize = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushSize", "size", reader)
                }
                6 -> {
                    brushOpacity = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushOpacity", "opacity", reader)
                }
                7 -> {
                    brushTaperSize = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushTaperSize", "taper_size", reader)
                }
                8 -> {
                    brushTaperOpacity = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brushTaperOpacity", "taper_opacity", reader)
                }
                -1 -> {
                    // An unknown name is skipped together with its value so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // support_rotate was read: call the constructor directly; otherwise the
        // synthetic defaults constructor fills in the missing value.
        if (mask == -9) {
            // isEraserBrush is left out of this call, so its own default of false applies.
            return BrushRes(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    brushTexturePath = brushTexturePath ?: throw Util.missingProperty("brushTexturePath",
                            "texture_path", reader),
                    brushSupportRotate = brushSupportRotate,
                    previewImgRes = previewImgRes ?: throw Util.missingProperty("previewImgRes",
                            "preview_img", reader),
                    brushSize = brushSize ?: throw Util.missingProperty("brushSize", "size",
                            reader),
                    brushOpacity = brushOpacity ?: throw Util.missingProperty("brushOpacity",
                            "opacity", reader),
                    brushTaperSize = brushTaperSize ?: throw Util.missingProperty("brushTaperSize",
                            "taper_size", reader),
                    brushTaperOpacity = brushTaperOpacity ?: throw Util.missingProperty("brushTaperOpacity",
                            "taper_opacity", reader),
            )
        } else {
            var constructorRef: Constructor<BrushRes>? = this.constructorRef
            if (constructorRef == null) {
                @Suppress("UNCHECKED_CAST") val cls: Class<BrushRes> = BrushRes::class.java
                // Kotlin's defaults constructor takes the ten declared parameters, then an Int
                // mask and a DefaultConstructorMarker, which matches the argument list passed
                // below.
                constructorRef = cls.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Here mask is still -1, so brushSupportRotate and isEraserBrush both take their
            // declared default of false, and the values passed in those slots are ignored. The
            // trailing null fills the marker slot. Required fields are still checked before
            // newInstance runs.
            return constructorRef.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            brushTexturePath ?: throw Util.missingProperty("brushTexturePath", "texture_path",
            reader), brushSupportRotate, previewImgRes ?: throw Util.missingProperty("previewImgRes",
            "preview_img", reader), brushSize ?: throw Util.missingProperty("brushSize", "size",
            reader), brushOpacity ?: throw Util.missingProperty("brushOpacity", "opacity", reader),
            brushTaperSize ?: throw Util.missingProperty("brushTaperSize", "taper_size", reader),
            brushTaperOpacity ?: throw Util.missingProperty("brushTaperOpacity", "taper_opacity",
            reader), false, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, res: BrushRes?) {
        // Null is rejected instead of being written as a JSON null; to write null, wrap the
        // adapter with nullSafe().
        if (res == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including support_rotate at its default, so the output always
        // carries all nine keys and reads back through the -9 path.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, res.id)
        writer.name("name")
        stringAdapter.toJson(writer, res.name)
        writer.name("texture_path")
        stringAdapter.toJson(writer, res.brushTexturePath)
        writer.name("support_rotate")
        booleanAdapter.toJson(writer, res.brushSupportRotate)
        writer.name("preview_img")
        intAdapter.toJson(writer, res.previewImgRes)
        writer.name("size")
        floatAdapter.toJson(writer, res.brushSize)
        writer.name("opacity")
        floatAdapter.toJson(writer, res.brushOpacity)
        writer.name("taper_size")
        floatAdapter.toJson(writer, res.brushTaperSize)
        writer.name("taper_opacity")
        floatAdapter.toJson(writer, res.brushTaperOpacity)
        writer.endObject()
    }
}
