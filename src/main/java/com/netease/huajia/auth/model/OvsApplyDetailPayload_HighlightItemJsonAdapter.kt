/*
 * Converts OvsApplyDetailPayload.HighlightItem to and from a JSON object with a required text key
 * and an optional jumplink key. fromJson accepts the keys in any order, skips unknown ones and
 * builds the item only after the object closes; toJson always writes both keys.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.auth.model.OvsApplyDetailPayload.HighlightItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OvsApplyDetailPayload_HighlightItemJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightItem>() {
    /**
     * The JSON key is jumplink in lower case while the property is jumpLink; indexes 0 and 1 must
     * match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("text", "jumplink")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "jumpLink")

    override fun fromJson(reader: JsonReader): HighlightItem {
        var text: String? = null
        var jumpLink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // text is required: a null value fails here, and a key that never appears fails at
                // construction below.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> jumpLink = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HighlightItem(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            jumpLink = jumpLink,
        )
    }

    override fun toJson(writer: JsonWriter, value: HighlightItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("jumplink")
        nullableStringAdapter.toJson(writer, value.jumpLink)
        writer.endObject()
    }

    /**
     * 57 is the exact length: 21 for the prefix, 35 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("OvsApplyDetailPayload.HighlightItem").append(')')
    }
}
