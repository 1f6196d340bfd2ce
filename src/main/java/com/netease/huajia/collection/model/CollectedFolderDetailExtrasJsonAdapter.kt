/*
 * Reads and writes CollectedFolderDetailExtras as a JSON object with one required share_url
 * string. The string itself is handled by an adapter obtained from the supplied Moshi.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CollectedFolderDetailExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedFolderDetailExtras>() {

    /**
     * selectName returns the position of a matching name, so 0 means share_url and -1 means any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("share_url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "shareUrl")

    /**
     * Capacity 49 is the exact label length: 21 characters of prefix, 27 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CollectedFolderDetailExtras").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectedFolderDetailExtras {
        var shareUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails at once, and a repeated key keeps its last value.
                    shareUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "shareUrl",
                        "share_url",
                        reader
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence can only be known once the whole object is read, so the check runs after
        // endObject.
        return CollectedFolderDetailExtras(shareUrl ?: throw Util.missingProperty("shareUrl", "share_url", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CollectedFolderDetailExtras?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("share_url")
        stringAdapter.toJson(writer, value_.shareUrl)

        writer.endObject()
    }
}
