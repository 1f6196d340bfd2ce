/*
 * Maps TipWithNonHighlightedContentList to and from a JSON object holding "title" and
 * "content_list" with Moshi. The title and list adapters are resolved once in the constructor and
 * reused for every call. fromJson fills local variables while scanning keys in any order, skips
 * unrecognized ones, and checks the title after the object closes. toJson writes both keys in a
 * fixed order and refuses a null value instead of writing JSON null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TipWithNonHighlightedContentListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TipWithNonHighlightedContentList>() {
    /**
     * Index 0 here selects the title branch and index 1 the list branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "content_list")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "title"
    )

    private val contentListAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "contents"
    )

    override fun fromJson(reader: JsonReader): TipWithNonHighlightedContentList {
        var title: String? = null
        var contents: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader);
                    // An explicit "title": null fails right away, while a missing title is caught
                    // only at construction below.
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> contents = contentListAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Skipping the value too keeps the reader positioned at the next key,
                    // including when the value is a nested array or object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The list stays null both when "content_list" is absent and when it holds JSON null.
        return TipWithNonHighlightedContentList(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            contents = contents,
        )
    }

    override fun toJson(writer: JsonWriter, value: TipWithNonHighlightedContentList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("content_list")
        contentListAdapter.toJson(writer, value.contents)
        writer.endObject()
    }

    /**
     * The capacity 54 equals the label length: 21 characters for the prefix, 32 for the class
     * name, and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("TipWithNonHighlightedContentList").append(')')
    }
}
