/*
 * Converts PublishSuccessDialogTip to and from a JSON object with the keys "content" and
 * "highlight", both optional. fromJson fills locals, skips unknown names and builds the tip once
 * the object closes. Absent keys leave their fields null, so {} gives a tip with both fields null.
 * toJson writes both keys back, mapping the highlights property to the singular "highlight".
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PublishSuccessDialogTipJsonAdapter(moshi: Moshi) : JsonAdapter<PublishSuccessDialogTip>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "highlight")

    private val contentAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * This is built from a parameterized List<String> type so that each element is handled by
     * Moshi's String adapter.
     */
    private val highlightsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "highlights"
        )

    override fun fromJson(reader: JsonReader): PublishSuccessDialogTip {
        reader.beginObject()
        var content: String? = null
        var highlights: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> content = contentAdapter.fromJson(reader)

                // Neither branch checks for null, so whatever the adapter returns is stored as-is.
                1 -> highlights = highlightsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PublishSuccessDialogTip(
            content = content,
            highlights = highlights,
        )
    }

    /**
     * Throws on a null tip, so callers that need to write null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PublishSuccessDialogTip?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        contentAdapter.toJson(writer, value.content)
        writer.name("highlight")
        highlightsAdapter.toJson(writer, value.highlights)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PublishSuccessDialogTip").append(')')
    }
}
