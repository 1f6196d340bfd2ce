/*
 * Converts DonateDetailSkinConfig to and from JSON through Moshi. fromJson reads the object's keys
 * in any order and maps each one to an index with selectName. It keeps each value in a local
 * variable and builds the data class once the object ends. toJson always writes all five keys in
 * one fixed order. Both adapters are the same Moshi String adapter. The two colors are required
 * only because of the elvis throws, while the three image fields accept null or absence.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DonateDetailSkinConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateDetailSkinConfig>() {
    /**
     * selectName returns a key's position in this list, so this order must match the 0 to 4
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_color","bg_color",
        "top_url","middle_url", "bottom_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "priceColor")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "topImg")

    override fun fromJson(reader: JsonReader): DonateDetailSkinConfig {
        var priceColor: String? = null
        var bgColorHex: String? = null
        var topImg: String? = null
        var middleImg: String? = null
        var bottomImg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; no duplicate check is made.
            when (reader.selectName(this.options)) {
                // A color given as JSON null fails here; a color that is absent fails after the
                // loop through missingProperty.
                0 -> priceColor = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("priceColor", "price_color", reader)
                1 -> bgColorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgColorHex",
                    "bg_color", reader)
                2 -> topImg = nullableStringAdapter.fromJson(reader)
                3 -> middleImg = nullableStringAdapter.fromJson(reader)
                4 -> bottomImg = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader on the next key, so extra
                    // fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DonateDetailSkinConfig(
            priceColor = priceColor ?: throw Util.missingProperty("priceColor", "price_color",
                reader),
            bgColorHex = bgColorHex ?: throw Util.missingProperty("bgColorHex", "bg_color", reader),
            topImg = topImg,
            middleImg = middleImg,
            bottomImg = bottomImg,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DonateDetailSkinConfig?) {
        // Writing a null config needs the nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_color")
        stringAdapter.toJson(writer, value_.priceColor)
        writer.name("bg_color")
        stringAdapter.toJson(writer, value_.bgColorHex)
        writer.name("top_url")
        nullableStringAdapter.toJson(writer, value_.topImg)
        writer.name("middle_url")
        nullableStringAdapter.toJson(writer, value_.middleImg)
        writer.name("bottom_url")
        nullableStringAdapter.toJson(writer, value_.bottomImg)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DonateDetailSkinConfig").append(')')
    }
}
