/*
 * Converts Message.MessageAction to and from a JSON object with url and title keys. fromJson reads
 * the keys in any order into two nullable locals, ignores unknown keys and builds the action after
 * endObject, so a key that never appears leaves its property null. toJson writes url then title
 * through the same nullable string adapter.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class Message_MessageActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message.MessageAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "title")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "url")
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("Message.MessageAction").append(')')
    }

    public override fun fromJson(reader: JsonReader): Message.MessageAction {
        reader.beginObject()
        var _url: String? = null
        var _title: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _url = stringAdapter.fromJson(reader)

                1 -> _title = stringAdapter.fromJson(reader)

                -1 -> {
                    // An unmatched key is skipped along with its value, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Message.MessageAction(
            url = _url,
            title = _title,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Message.MessageAction?) {
        // Only a null top-level value is rejected; null fields inside it are passed through.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
