/*
 * Reads and writes GiftInfo.Goods as a JSON object with the keys id, name and image_url. fromJson
 * loops over the keys, stores each value in a local, skips unknown keys, and constructs Goods
 * after endObject. toJson writes the three keys in a fixed order. id and name share one non-null
 * String adapter, while image_url uses a nullable one.
 */
package com.netease.huajia.welnodor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftInfo_GoodsJsonAdapter(moshi: Moshi) : JsonAdapter<GiftInfo.Goods>() {
    /**
     * selectName returns 0, 1 or 2 for these keys in this order, and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image_url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    private val imageUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "imageUrl")

    /**
     * 36 matches the length of the text built here: 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GiftInfo.Goods").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftInfo.Goods {
        var id: String? = null
        var name: String? = null
        var imageUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> imageUrl = imageUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without id or name throws missingProperty. Without image_url, imageUrl is
        // null: for example, {"id":"1","name":"a"} yields Goods("1","a",null).
        return GiftInfo.Goods(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                imageUrl = imageUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftInfo.Goods?) {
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
        writer.endObject()
    }
}
