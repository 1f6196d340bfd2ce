/*
 * Converts PhysicalInstantCamera to and from a JSON object keyed by the data class's Json names.
 * Reading walks the object key by key, matches each name against a fixed options table and stores
 * the value in a nullable local, skipping unknown keys. After the object closes, each of the three
 * sizes must have been seen or a missing-property error is raised, while URLs stay null when
 * absent. Writing emits all six keys in a fixed order.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalInstantCameraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PhysicalInstantCamera>() {
    /**
     * The index order here drives the numbered branches in fromJson, so a key "blood_width"
     * selects branch 2.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("width", "height", "blood_width", "shadow_url",
            "default_border_url", "default_back_url")

    /**
     * One Int adapter serves all three size fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "width")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "shadowUrl")

    public override fun fromJson(reader: JsonReader): PhysicalInstantCamera {
        var width: Int? = null
        var height: Int? = null
        var bloodWidth: Int? = null
        var shadowUrl: String? = null
        var defaultBorderUrl: String? = null
        var defaultBackUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's position in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                // A key present with a null value fails here, unlike an absent key, which is
                // caught after the loop; a repeated key overwrites the earlier value.
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                2 -> bloodWidth = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("bloodWidth", "blood_width", reader)
                3 -> shadowUrl = stringAdapter.fromJson(reader)
                4 -> defaultBorderUrl = stringAdapter.fromJson(reader)
                5 -> defaultBackUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // On -1 the name has not been consumed, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the loop, so keys may arrive in any order.
        return PhysicalInstantCamera(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            bloodWidth = bloodWidth ?: throw Util.missingProperty("bloodWidth", "blood_width",
                    reader),
            shadowUrl = shadowUrl,
            defaultBorderUrl = defaultBorderUrl,
            defaultBackUrl = defaultBackUrl
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PhysicalInstantCamera?) {
        // A null camera is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("blood_width")
        intAdapter.toJson(writer, value_.bloodWidth)
        writer.name("shadow_url")
        stringAdapter.toJson(writer, value_.shadowUrl)
        writer.name("default_border_url")
        stringAdapter.toJson(writer, value_.defaultBorderUrl)
        writer.name("default_back_url")
        stringAdapter.toJson(writer, value_.defaultBackUrl)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PhysicalInstantCamera").append(')')
    }
}
