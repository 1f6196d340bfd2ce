/*
 * Reads and writes a side tab as a JSON object with two required string keys, name and tab_id,
 * using one String adapter for both. Reading collects each key into a local, skips unknown keys,
 * and builds the tab only after the object closes.
 */
package com.netease.huajia.artist_filter.advanced.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistFilterConfig_ArtistSideTabJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistFilterConfig.ArtistSideTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tabText")

    override fun fromJson(reader: JsonReader): ArtistFilterConfig.ArtistSideTab {
        var tabText: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
                0 -> {
                // A JSON null for either key throws at once; a key that never appears throws
                // later, when the tab is built.
                tabText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabText",
                    "name", reader)

            }
                1 -> {
                id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "tab_id",
                    reader)

            }
            }
        }
        reader.endObject()
        // Neither parameter has a default, so there is no mask or reflective constructor; both
        // values must be present or missingProperty reports the Kotlin and JSON names.
        return ArtistFilterConfig.ArtistSideTab(
            tabText ?: throw Util.missingProperty("tabText", "name", reader),
            id ?: throw Util.missingProperty("id", "tab_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtistFilterConfig.ArtistSideTab?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.tabText)
        writer.name("tab_id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ArtistFilterConfig.ArtistSideTab").append(')')
    }
}
