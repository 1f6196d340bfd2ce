/*
 * Converts EasterEgg to and from a JSON object with the keys "ce_id", "desc" and "link", using one
 * String adapter for all three fields. Reading requires each key with a non-null string value and
 * skips keys it doesn't know. Writing always emits the three keys in that fixed order.
 */
package com.netease.huajia.easter_egg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EasterEggJsonAdapter(moshi: Moshi) : JsonAdapter<EasterEgg>() {
    /**
     * selectName returns a name's index in this list, so this order must match the 0, 1 and 2
     * branches below.
     */
    private val options = JsonReader.Options.of("ce_id", "desc", "link")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): EasterEgg {
        var id: String? = null
        var desc: String? = null
        var link: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and its value are
                    // both skipped; in {"ce_id":"a","x":1,...} the "x" entry is dropped whole.
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value. An explicit JSON null throws at
                // once instead of waiting for the end of the object.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "ce_id", reader)

                1 -> desc = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("desc", "desc", reader)

                2 -> link = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
            }
        }
        reader.endObject()
        // Missing keys are only detected here, after the whole object is read, so the error names
        // the first absent field in id, desc, link order.
        return EasterEgg(
            id = id ?: throw Util.missingProperty("id", "ce_id", reader),
            desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader)
        )
    }

    override fun toJson(writer: JsonWriter, egg: EasterEgg?) {
        if (egg == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ce_id")
        stringAdapter.toJson(writer, egg.id)
        writer.name("desc")
        stringAdapter.toJson(writer, egg.desc)
        writer.name("link")
        stringAdapter.toJson(writer, egg.link)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EasterEgg)"
    }
}
