/*
 * Converts BrushRes to and from a JSON object with nine keys. fromJson accepts keys in any order
 * and skips unknown ones. It throws when a present key holds null or a required key is missing. It
 * then builds the object through the primary constructor when support_rotate was seen, or
 * otherwise through Kotlin's reflected, cached default-argument constructor. toJson writes the
 * same nine keys, so shader, flow, hardness, the fill flag and the eraser flag never reach JSON.
 */
package com.netease.huajia.draw_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrushResJsonAdapter(moshi: Moshi) : JsonAdapter<BrushRes>() {
    /**
     * selectName returns a key's position in this list, which the when branches in fromJson match;
     * reordering it changes which branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "texture_path",
        "support_rotate",
        "preview_img",
        "size",
        "opacity",
        "taper_size",
        "taper_opacity"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "brushSupportRotate")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "previewImgRes")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "brushSize")

    /**
     * Looked up lazily and cached; a race on first use only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BrushRes>? = null

    override fun fromJson(reader: JsonReader): BrushRes {
        var id: String? = null
        var name: String? = null
        var brushTexturePath: String? = null
        var brushSupportRotate: Boolean = false
        var previewImgRes: Int? = null
        var brushSize: Float? = null
        var brushOpacity: Float? = null
        var brushTaperSize: Float? = null
        var brushTaperOpacity: Float? = null
        // Uses the layout of Kotlin's default-argument constructor, where a set bit means use that
        // parameter's default; all bits start set and only bit 3, brushSupportRotate's parameter
        // index, is ever cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here; a repeated key keeps the last value read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> brushTexturePath = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("brushTexturePath", "texture_path", reader)

                3 -> {
                    brushSupportRotate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brushSupportRotate", "support_rotate", reader)
                    // -9 is every bit except 8, so this clears bit 3: the mask goes from -1 to -9
                    // once support_rotate is present.
                    mask = mask and -9
                }

                4 -> previewImgRes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("previewImgRes", "preview_img", reader)
                5 -> brushSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brushSize", "size", reader)
                6 -> brushOpacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brushOpacity", "opacity", reader)
                7 -> brushTaperSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brushTaperSize", "taper_size", reader)
                8 -> brushTaperOpacity = floatAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("brushTaperOpacity", "taper_opacity", reader)

                -1 -> {
                    // On no match selectName leaves the name unconsumed, so both the name and its
                    // value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every defaultable parameter except the eraser flag was supplied, so the primary
        // constructor is called directly and the eraser flag takes its default false.
        if (mask == -9) {
            return BrushRes(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                brushTexturePath = brushTexturePath ?: throw Util.missingProperty("brushTexturePath", "texture_path", reader),
                brushSupportRotate = brushSupportRotate,
                previewImgRes = previewImgRes ?: throw Util.missingProperty("previewImgRes", "preview_img", reader),
                brushSize = brushSize ?: throw Util.missingProperty("brushSize", "size", reader),
                brushOpacity = brushOpacity ?: throw Util.missingProperty("brushOpacity", "opacity", reader),
                brushTaperSize = brushTaperSize ?: throw Util.missingProperty("brushTaperSize", "taper_size", reader),
                brushTaperOpacity = brushTaperOpacity ?: throw Util.missingProperty("brushTaperOpacity", "taper_opacity", reader)
            )
        }

        // Reached when support_rotate was absent; the synthetic constructor takes the ten declared
        // parameters, then the Int mask, then the marker type, twelve in all.
        val localConstructor = constructorRef ?: BrushRes::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Bit 3 still set makes the constructor ignore the false placeholder and use
        // brushSupportRotate's default, and the eraser flag's set bit does the same; the null
        // fills the marker slot. Values go through constructors, not setters, so reading never
        // saves to the preset store.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            brushTexturePath ?: throw Util.missingProperty("brushTexturePath", "texture_path", reader),
            brushSupportRotate,
            previewImgRes ?: throw Util.missingProperty("previewImgRes", "preview_img", reader),
            brushSize ?: throw Util.missingProperty("brushSize", "size", reader),
            brushOpacity ?: throw Util.missingProperty("brushOpacity", "opacity", reader),
            brushTaperSize ?: throw Util.missingProperty("brushTaperSize", "taper_size", reader),
            brushTaperOpacity ?: throw Util.missingProperty("brushTaperOpacity", "taper_opacity", reader),
            false,
            mask,
            null
        )
    }

    /**
     * Writes keys in the same order as options, taking the four stroke values from their current
     * properties.
     */
    override fun toJson(writer: JsonWriter, value: BrushRes?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("texture_path")
        stringAdapter.toJson(writer, value.brushTexturePath)
        writer.name("support_rotate")
        booleanAdapter.toJson(writer, value.brushSupportRotate)
        writer.name("preview_img")
        intAdapter.toJson(writer, value.previewImgRes)
        writer.name("size")
        floatAdapter.toJson(writer, value.brushSize)
        writer.name("opacity")
        floatAdapter.toJson(writer, value.brushOpacity)
        writer.name("taper_size")
        floatAdapter.toJson(writer, value.brushTaperSize)
        writer.name("taper_opacity")
        floatAdapter.toJson(writer, value.brushTaperOpacity)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BrushRes)"
    }
}
