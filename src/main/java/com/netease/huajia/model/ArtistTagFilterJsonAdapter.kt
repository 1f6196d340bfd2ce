/*
 * Maps the two-key JSON object with title and value into ArtistTagFilter, where title becomes the
 * name property. Both properties are strings, so one string adapter serves reads and writes of
 * either field. Each must be present and non-null, or fromJson throws.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistTagFilterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistTagFilter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    /**
     * Shared by both fields, because Moshi resolves adapters by type and both properties are
     * String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(), "name"
    )

    override fun fromJson(reader: JsonReader): ArtistTagFilter {
        var name: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is title, matching its position in options; a null title throws here,
                // and the error names both the property and the JSON key.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "title",
                    reader
                )

                1 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "value__", "value",
                    reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistTagFilter(
            name = name ?: throw Util.missingProperty("name", "title", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistTagFilter?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written under their JSON names, so name leaves as title, mirroring the mapping
        // used on read.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.name)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistTagFilter)"
}
