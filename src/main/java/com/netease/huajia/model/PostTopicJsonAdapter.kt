/*
 * Converts PostTopic to and from a JSON object with the keys id and title, reading and writing
 * both through one shared String adapter. Unknown keys are skipped and a null value fails
 * immediately. A key still absent after the object closes fails with missingProperty.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PostTopic].
 *
 */
public class PostTopicJsonAdapter(moshi: Moshi) : JsonAdapter<PostTopic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title")

    /**
     * Named for id, but it also serves title, since both properties are String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * {"title":"a","id":"1"} parses the same as the reverse order, because keys are matched by
     * name, not by position.
     */
    override fun fromJson(reader: JsonReader): PostTopic {
        var id: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title",
                    "title",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PostTopic(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostTopic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.endObject()
    }

    /**
     * The capacity of 31 is the 21-character prefix plus 9 for PostTopic plus 1.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PostTopic").append(')')
    }
}
