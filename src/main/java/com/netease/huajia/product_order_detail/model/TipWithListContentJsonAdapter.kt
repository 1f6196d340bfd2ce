/*
 * Reads and writes TipWithListContent as a JSON object with keys "title", "content" and
 * "highlights" through Moshi. One String adapter and two list adapters are built once per
 * instance. Parsing loops over the keys and stores each decoded value in a local variable. The
 * object is constructed after endObject, so key order in the input does not matter. Only the title
 * is enforced: it must be present and non-null. The two lists pass through as null when they are
 * absent. Writing always emits all three keys in a fixed order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TipWithListContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TipWithListContent>() {
    /**
     * The position of each name is the index matched in fromJson: 0 is title, 1 is content and 2
     * is highlights.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "content",
        "highlights"
    )

    private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "title"
    )

    private val contentsAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "contents"
    )

    /**
     * javaObjectType gives the boxed Integer class, because a list's element type must be an
     * object type for Moshi's parameterized lookup.
     */
    private val highlightsAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "highlightIndexOfContents"
    )

    override fun fromJson(reader: JsonReader): TipWithListContent {
        var title: String? = null
        var contents: List<String>? = null
        var highlights: List<Int>? = null
        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one, since each branch
        // just reassigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader);
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> contents = contentsAdapter.fromJson(reader)
                2 -> highlights = highlightsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A title key with a null value fails earlier with unexpectedNull; missingProperty is
        // reached only when the key never appeared.
        return TipWithListContent(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            contents = contents,
            highlightIndexOfContents = highlights
        )
    }

    override fun toJson(writer: JsonWriter, value: TipWithListContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("content")
        contentsAdapter.toJson(writer, value.contents)
        writer.name("highlights")
        highlightsAdapter.toJson(writer, value.highlightIndexOfContents)
        writer.endObject()
    }

    /**
     * The capacity 40 matches the label's length: 21 characters for the prefix, 18 for the class
     * name, and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TipWithListContent").append(')')
    }
}
