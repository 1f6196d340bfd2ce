/*
 * Reads and writes ProductSecondaryLabelDM as a JSON object with the keys id, title and icon,
 * using Moshi. fromJson looks up each key's index in the options table, hands the value to a
 * String adapter and skips unknown keys. toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductSecondaryLabelDMJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductSecondaryLabelDM>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "icon")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * One String adapter serves both title and icon, and its results may be null, so either key
     * can be absent or JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): ProductSecondaryLabelDM {
        var id: String? = null
        var title: String? = null
        var icon: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id throws unexpectedNull at once, while a missing id key is only
                // caught after the loop, by missingProperty.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                2 -> icon = stringAdapter.fromJson(reader)
                -1 -> {
                    // Index -1 means the key is not in options, so both the name and its value are
                    // skipped to keep the reader lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductSecondaryLabelDM(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            icon = icon,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProductSecondaryLabelDM?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductSecondaryLabelDM)"
    }
}
