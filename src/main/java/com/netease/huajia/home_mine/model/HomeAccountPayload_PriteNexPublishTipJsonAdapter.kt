/*
 * Converts between a JSON object holding title and content strings and
 * HomeAccountPayload.PriteNexPublishTip, with one nullable string adapter shared by both keys.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for PriteNexPublishTip. Both fields are optional, so an empty object yields a
 * tip with null title and content.
 */
class HomeAccountPayload_PriteNexPublishTipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeAccountPayload.PriteNexPublishTip>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "title")

    @Suppress("unused")
    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(")
        append("HomeAccountPayload.PriteNexPublishTip")
        append(')')
    }

    override fun fromJson(
        reader: JsonReader
    ):HomeAccountPayload.PriteNexPublishTip {
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName leaves an unmatched name unconsumed, hence skipName before skipValue, and
            // a repeated title or content key keeps its last value. Example: {"title":"A","x":0}
            // gives title A and content null.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader)
                1 -> content = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return HomeAccountPayload.PriteNexPublishTip(
            title = title,
            content = content,
        )
    }

    /**
     * Always calls name for both keys in options order. A null title or content is passed to the
     * string adapter, and the writer's serializeNulls setting then decides whether that key
     * appears.
     */
    override fun toJson(writer: JsonWriter, value: HomeAccountPayload.PriteNexPublishTip?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
