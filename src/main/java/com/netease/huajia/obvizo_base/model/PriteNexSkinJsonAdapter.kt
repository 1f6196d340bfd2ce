/*
 * Reads and writes PriteNexSkin as a JSON object, sending every field through one nullable String
 * adapter and matching keys by their position in options. fromJson accepts missing, null or
 * repeated keys, while toJson always writes all four names.
 */
package com.netease.huajia.obvizo_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriteNexSkinJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PriteNexSkin>() {
    /**
     * The key order fixes the selectName index (0 icon, 1 stroke, 2 bg_color, 3 divider), so
     * reordering it means changing the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "stroke", "bg_color", "divider")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "icon")

    public override fun fromJson(reader: JsonReader): PriteNexSkin? {
        // Absent keys leave these null, so an empty object {} gives a skin with all four fields
        // null, and a repeated key keeps its last value.
        var icon: String? = null
        var borderHex: String? = null
        var bgHex: String? = null
        var dividerHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // On -1, selectName leaves the name unconsumed, so the name and then its value are
            // both skipped to keep the reader aligned.
            when (reader.selectName(options)) {
                0 -> icon = stringAdapter.fromJson(reader)
                1 -> borderHex = stringAdapter.fromJson(reader)
                2 -> bgHex = stringAdapter.fromJson(reader)
                3 -> dividerHex = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PriteNexSkin(
            icon = icon,
            borderHex = borderHex,
            bgHex = bgHex,
            dividerHex = dividerHex,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PriteNexSkin?) {
        // A null skin is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("stroke")
        stringAdapter.toJson(writer, value_.borderHex)
        writer.name("bg_color")
        stringAdapter.toJson(writer, value_.bgHex)
        writer.name("divider")
        stringAdapter.toJson(writer, value_.dividerHex)
        writer.endObject()
    }

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("PriteNexSkin").append(')')
        }
}
