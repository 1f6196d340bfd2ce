/*
 * Converts between JSON carrying an optional shortcut list and PhysicalTypeFilterConfig. fromJson
 * never throws for a missing or null shortcut: both give quicklyFilterTags = null. Every other key
 * is skipped, so {} yields a config whose list is null.
 */
package com.netease.huajia.garvonex.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for PhysicalTypeFilterConfig, whose one field is optional and nullable.
 */
class PhysicalTypeFilterConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PhysicalTypeFilterConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shortcut")

    /**
     * Moshi's list adapter returns null for JSON null, which is why this type is nullable and no
     * null check follows its read.
     */
    private val quicklyFilterTagsAdapter: JsonAdapter<List<QuicklyFilterTag>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuicklyFilterTag::class.java),
            emptySet(),
            "quicklyFilterTags",
        )

    override fun fromJson(reader: JsonReader): PhysicalTypeFilterConfig {
        var quicklyFilterTags: List<QuicklyFilterTag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated shortcut key keeps the last value read, and an empty array gives an
                // empty list rather than null.
                0 -> quicklyFilterTags = quicklyFilterTagsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhysicalTypeFilterConfig(
            quicklyFilterTags = quicklyFilterTags,
        )
    }

    override fun toJson(writer: JsonWriter, value: PhysicalTypeFilterConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortcut")
        // A null list is passed to the writer as null. By default Moshi's writer then omits the
        // shortcut name too, so the output can be {}.
        quicklyFilterTagsAdapter.toJson(writer, value.quicklyFilterTags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PhysicalTypeFilterConfig)"
}
