/*
 * Converts EasterEgg to and from a JSON object whose keys ce_id, desc and link are all required
 * strings. fromJson reads the object in one pass and fills one local per key, then builds
 * EasterEgg after endObject. toJson writes the same three keys in a fixed order through one shared
 * String adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class EasterEggJsonAdapter(moshi: Moshi) : JsonAdapter<EasterEgg>() {
    /**
     * The position of each name is what fromJson's when branches match: 0 is ce_id, 1 is desc, 2
     * is link.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ce_id", "desc", "link")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun fromJson(reader: JsonReader): EasterEgg {
        var id: String? = null
        var desc: String? = null
        var link: String? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here at once, and the error names both the property and the
                // JSON key; if a key repeats, the later value overwrites the earlier one.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "ce_id", reader)
                1 -> desc = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("desc", "desc", reader)
                2 -> link = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only here, after the whole object has been read, so the error
        // names the first absent key in the order id, desc, link.
        return EasterEgg(
            id ?: throw Util.missingProperty("id", "ce_id", reader),
            desc ?: throw Util.missingProperty("desc", "desc", reader),
            link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EasterEgg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ce_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.endObject()
    }

    /**
     * The capacity is the exact length: 21 characters of prefix, 9 for EasterEgg and 1 for the
     * closing bracket.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("EasterEgg").append(')')
    }
}
