/*
 * Converts Message.Goods to and from a JSON object with cover_image, title and desc keys, where
 * cover_image feeds the coverUrl property. Reading walks the object key by key and matches each
 * key to its index in the options table. It stores each value in one of three nullable locals and
 * builds the object once the closing brace is consumed. Writing emits the same three keys in that
 * order, and one nullable string adapter serves all three fields.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Message_GoodsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message.Goods>() {
    /**
     * Index order here must match the when branches in fromJson: 0 is cover_image, 1 is title, 2
     * is desc.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cover_image", "title",
        "desc")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "coverUrl")
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Message.Goods").append(')')
    }

    public override fun fromJson(reader: JsonReader): Message.Goods {
        reader.beginObject()
        var _coverUrl: String? = null
        var _title: String? = null
        var _desc: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _coverUrl = stringAdapter.fromJson(reader)

                1 -> _title = stringAdapter.fromJson(reader)

                2 -> _desc = stringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Message.Goods(
            coverUrl = _coverUrl,
            title = _title,
            desc = _desc,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Message.Goods?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover_image")
        stringAdapter.toJson(writer, value_.coverUrl)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.endObject()
    }
}
