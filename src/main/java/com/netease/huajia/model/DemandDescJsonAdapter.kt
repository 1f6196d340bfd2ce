/*
 * Converts DemandDesc to and from a JSON object with the keys text, title and more, using Moshi.
 * fromJson reads the keys in any order into local nullables, then builds the object, where text
 * and title are required and more may be null. toJson writes all three keys in a fixed order. The
 * String adapters are taken from the Moshi instance once, at construction.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemandDescJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DemandDesc>() {

    /**
     * selectName returns the matching key's index in this list (text 0, title 1, more 2), so any
     * reordering here must be mirrored in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "title", "more")

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val moreAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "more")

    override fun fromJson(reader: JsonReader): DemandDesc {
        reader.beginObject()
        var text: String? = null
        var title: String? = null
        var more: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, while an absent key is caught after
                    // the loop by missingProperty; for example, {"text":null} fails on this line.
                    text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }

                1 -> {
                    title = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }

                2 -> {
                    more = moreAdapter.fromJson(reader)
                }

                -1 -> {
                    // Both the name and the value of an unrecognised key such as "extra":1 must be
                    // consumed so that the reader stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DemandDesc(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            more = more
        )
    }

    override fun toJson(writer: JsonWriter, value: DemandDesc?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.name("title")
        textAdapter.toJson(writer, value.title)
        writer.name("more")
        moreAdapter.toJson(writer, value.more)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 32) {
        append("GeneratedJsonAdapter(").append("DemandDesc").append(')')
    }
}
