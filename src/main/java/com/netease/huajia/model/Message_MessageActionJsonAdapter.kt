/*
 * Converts Message.MessageAction to and from a JSON object with optional url and title keys. One
 * nullable String adapter serves both fields, so reading never throws over a null or missing
 * value, and unknown keys are skipped.
 */
package com.netease.huajia.model

import com.netease.huajia.model.Message.MessageAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Message_MessageActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageAction>() {
    override fun fromJson(reader: JsonReader): MessageAction {
    var url: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
        when (reader.selectName(options)) {
            0 -> url = stringAdapter.fromJson(reader)
            1 -> title = stringAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
    }
    reader.endObject()
    // Both fields stay null when their key is absent, so an empty object yields
    // MessageAction(null, null).
    return MessageAction(
        url = url,
        title = title
    )
}

    override fun toJson(writer: JsonWriter, value: MessageAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    /**
     * The capacity 43 matches the built text: 21 characters of prefix, 21 of the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("Message.MessageAction").append(')')
        }

    /**
     * The order url, title sets the indices 0 and 1 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "title")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "url")
}
