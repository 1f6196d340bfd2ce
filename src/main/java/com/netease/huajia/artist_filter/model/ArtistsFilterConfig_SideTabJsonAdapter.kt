/*
 * Maps ArtistsFilterConfig.SideTab to and from a JSON object whose "name" key carries tabText and
 * whose "tab_id" key carries id. Both are required strings, read and written through one String
 * adapter.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistsFilterConfig_SideTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsFilterConfig.SideTab>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "tab_id",
        )

    private val tabText: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tabText")

    override fun fromJson(reader: JsonReader): ArtistsFilterConfig.SideTab {
        var tabText: String? = null
        var tabId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options are skipped, so extra fields in the object are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    tabText = this.tabText.fromJson(reader) ?: throw Util.unexpectedNull("tabText", "name", reader)
                }

                // The error names the Kotlin property id alongside the JSON key tab_id, matching
                // the constructor parameter rather than the local tabId.
                1 -> tabId = this.tabText.fromJson(reader) ?: throw Util.unexpectedNull("id", "tab_id", reader)
            }
        }
        reader.endObject()
        // A tab object that lacks either key, such as {"name": "All"}, throws missingProperty for
        // id; an empty string is still accepted.
        return ArtistsFilterConfig.SideTab(
            tabText = tabText ?: throw Util.missingProperty("tabText", "name", reader),
            id = tabId ?: throw Util.missingProperty("id", "tab_id", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsFilterConfig.SideTab?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes name before tab_id, whatever order they were read in.
        writer.beginObject()
        writer.name("name")
        tabText.toJson(writer, value.tabText)
        writer.name("tab_id")
        tabText.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistsFilterConfig.SideTab)"
}
