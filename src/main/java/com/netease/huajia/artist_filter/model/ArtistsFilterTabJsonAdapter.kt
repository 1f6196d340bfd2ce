/*
 * Converts ArtistsFilterTab to and from JSON, mapping "title", "value" and "filters" to name, id
 * and filterConfig. The String adapter serves both title and value. The nested filters object goes
 * to whatever adapter Moshi supplies for ArtistsFilterConfig, so a tab parses only if its whole
 * filter configuration parses.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistsFilterTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsFilterTab>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "value",
            "filters",
        )

    private val name: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val filterConfig: JsonAdapter<ArtistsFilterConfig> =
        moshi.adapter(ArtistsFilterConfig::class.java, emptySet(), "filterConfig")

    override fun fromJson(reader: JsonReader): ArtistsFilterTab {
        var name: String? = null
        var id: String? = null
        var filterConfig: ArtistsFilterConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0, 1 and 2 follow the key order in options; any other key is skipped
            // together with its value, including nested objects.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = this.name.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)

                1 -> id = this.name.fromJson(reader) ?: throw Util.unexpectedNull("id", "value", reader)

                // "filters": null fails here, unlike the nullable fields inside the config,
                // because every tab needs a configuration.
                2 -> filterConfig = this.filterConfig.fromJson(reader) ?: throw Util.unexpectedNull("filterConfig", "filters", reader)
            }
        }
        reader.endObject()
        // All three keys are required; {"title": "A", "value": "special"} without filters throws
        // missingProperty for filterConfig.
        return ArtistsFilterTab(
            name = name ?: throw Util.missingProperty("name", "title", reader),
            id = id ?: throw Util.missingProperty("id", "value", reader),
            filterConfig = filterConfig ?: throw Util.missingProperty("filterConfig", "filters", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsFilterTab?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        name.toJson(writer, value.name)
        writer.name("value")
        name.toJson(writer, value.id)
        writer.name("filters")
        filterConfig.toJson(writer, value.filterConfig)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistsFilterTab)"
}
