/*
 * Reads and writes GiftDetail.Goods as a JSON object with the keys id, name, image_url and
 * description. fromJson walks the keys once and collects each value into a local, then checks the
 * two required strings. toJson writes all four keys in a fixed order. The non-null String adapter
 * handles id and name, and the nullable one handles image_url and description.
 */
package com.netease.huajia.gift_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftDetail_GoodsJsonAdapter(moshi: Moshi) : JsonAdapter<GiftDetail.Goods>() {
    /**
     * selectName maps these keys to 0 to 3 in this order, and the when branches below depend on
     * that numbering, so reordering the keys means changing both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image_url",
            "description")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "imageUrl")

    /**
     * 38 is the exact length of the text built here: 21 for the prefix, 16 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GiftDetail.Goods").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftDetail.Goods {
        var id: String? = null
        var name: String? = null
        var imageUrl: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For id and name, an explicit JSON null throws at once, naming both the property
                // and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                // image_url and description accept null, and they stay null when the key is
                // absent.
                2 -> imageUrl = imageUrlAdapter.fromJson(reader)
                3 -> description = imageUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing id or name is detected only here, after endObject.
        return GiftDetail.Goods(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                imageUrl = imageUrl,
                description = description
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftDetail.Goods?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image_url")
        imageUrlAdapter.toJson(writer, value_.imageUrl)
        writer.name("description")
        imageUrlAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
