/*
 * Converts HotKeywordsPayload to and from a JSON object holding one keywords array. Each element
 * goes through the adapter Moshi resolves for HotKeyword, and unknown keys are skipped. A missing
 * or null keywords key makes fromJson throw.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HotKeywordsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HotKeywordsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keywords")

    private val keywordsAdapter: JsonAdapter<List<HotKeyword>> =
        moshi.adapter<List<HotKeyword>>(
            Types.newParameterizedType(List::class.java, HotKeyword::class.java),
            emptySet(),
            "keywords",
        )

    /**
     * Capacity 40 is 21 characters for the prefix, 18 for HotKeywordsPayload and 1 for the
     * parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("HotKeywordsPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): HotKeywordsPayload {
        var keywords: List<HotKeyword>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only index 0 exists, so every key other than keywords falls to -1 and is skipped.
            when (reader.selectName(options)) {
                0 -> {
                    keywords =
                        keywordsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("keywords", "keywords", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and gives an empty list; only a missing or null keywords key
        // throws.
        return HotKeywordsPayload(
            keywords = keywords ?: throw Util.missingProperty("keywords", "keywords", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: HotKeywordsPayload?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("keywords")
        keywordsAdapter.toJson(writer, value.keywords)
        writer.endObject()
    }
}
