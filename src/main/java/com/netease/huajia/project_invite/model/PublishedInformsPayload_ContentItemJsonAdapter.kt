/*
 * Reads and writes a single content entry, an object whose only recognized key is content, mapped
 * to ContentItem.content as a non-null string. Other keys are skipped on read, and the output
 * always holds exactly that one key.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublishedInformsPayload_ContentItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedInformsPayload.ContentItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "content"
    )

    private val contentAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "content"
    )

    /**
     * A content value of null throws at once, and an object lacking the key throws after
     * endObject, so {} fails while {"content":""} gives an empty string.
     */
    override fun fromJson(reader: JsonReader): PublishedInformsPayload.ContentItem {
        var content: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = contentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PublishedInformsPayload.ContentItem(
            content = content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    /**
     * Null input throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PublishedInformsPayload.ContentItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublishedInformsPayload.ContentItem)"
}
