/*
 * Converts HotKeyword to and from a JSON object with keyword, icon_url and highlight keys.
 * fromJson collects values in nullable locals, skips unknown keys and builds HotKeyword only after
 * the object closes. Because of that, keyword and highlight must each appear with a non-null
 * value, while icon_url may be absent or null. toJson writes all three keys in declaration order.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HotKeywordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HotKeyword>() {
    /**
     * The indexes 0, 1 and 2 that selectName returns map to keyword, icon_url and highlight in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "keyword",
            "icon_url",
            "highlight",
        )

    private val keywordAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "keyword",
        )

    private val iconUrlAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "iconUrl",
        )

    private val highlightAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "highlight",
        )

    /**
     * Capacity 32 is 21 characters for the prefix, 10 for HotKeyword and 1 for the parenthesis.
     */
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("HotKeyword").append(')')
        }

    override fun fromJson(reader: JsonReader): HotKeyword {
        var keyword: String? = null
        var iconUrl: String? = null
        var highlight: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A keyword that is present but null fails at once with unexpectedNull, which
                    // names both the property and the JSON key.
                    keyword =
                        keywordAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("keyword", "keyword", reader)
                }

                1 -> {
                    iconUrl = iconUrlAdapter.fromJson(reader)
                }

                2 -> {
                    highlight =
                        highlightAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("highlight", "highlight", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"keyword":"cat","highlight":true} gives HotKeyword("cat", null, true);
        // dropping highlight makes missingProperty throw instead.
        return HotKeyword(
            keyword = keyword ?: throw Util.missingProperty("keyword", "keyword", reader),
            iconUrl = iconUrl,
            highlight = highlight ?: throw Util.missingProperty("highlight", "highlight", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: HotKeyword?,
    ) {
        // A null HotKeyword cannot be written here; wrap the adapter in nullSafe() to allow that.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("keyword")
        keywordAdapter.toJson(writer, value.keyword)
        writer.name("icon_url")
        iconUrlAdapter.toJson(writer, value.iconUrl)
        writer.name("highlight")
        highlightAdapter.toJson(writer, value.highlight)
        writer.endObject()
    }
}
