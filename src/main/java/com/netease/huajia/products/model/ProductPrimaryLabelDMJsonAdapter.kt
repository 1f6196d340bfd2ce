/*
 * Converts ProductPrimaryLabelDM to and from a JSON object with Moshi, reading keys in any order
 * and skipping unknown ones. Only id is enforced: a null or missing id throws, while title and
 * icon pass through as null.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductPrimaryLabelDMJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProductPrimaryLabelDM>() {
    /**
     * Indexes 0 to 2 follow this order and must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "icon")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): ProductPrimaryLabelDM {
        var id: String? = null
        var title: String? = null
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"id":null} fails here with unexpectedNull, before the object is finished.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // title and icon share one nullable String adapter, so a JSON null is kept as null
                // rather than rejected.
                1 -> title = stringAdapter.fromJson(reader)
                2 -> icon = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload such as {"title":"x"} reaches this point with id still null and throws
        // missingProperty.
        return ProductPrimaryLabelDM(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                icon = icon
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductPrimaryLabelDM?) {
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

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductPrimaryLabelDM").append(')')
    }
}
