/*
 * Reads and writes ArtistNotification as a JSON object with two required, non-null string keys,
 * title and content, both handled by a single string adapter obtained from Moshi. fromJson skips
 * unknown keys and throws at once on a JSON null. It throws for an absent key only after the whole
 * object has been read. toJson writes title and then content.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ArtistNotificationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistNotification>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * 40 equals the length of the result: 21 + 18 + 1.
     */
    public override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("ArtistNotification").append(')')
        }


    public override fun fromJson(reader: JsonReader): ArtistNotification {
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                        title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
            }
        }
        reader.endObject()
        // The checks run title first, so {} reports title as missing even though content is absent
        // too.
        return ArtistNotification(title = title ?: throw Util.missingProperty("title", "title", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader))
    }


    /**
     * Passing null throws NullPointerException; wrap the adapter with nullSafe() to write JSON
     * null.
     */
    public override fun toJson(writer: JsonWriter, value_: ArtistNotification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
