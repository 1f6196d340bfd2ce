/*
 * Converts between JSON objects and MiriLinOption with Moshi. Reading routes each key, by its
 * index in the options table, into a local. It rejects an explicit null for the three String
 * fields at once and an absent one after the loop, then builds the option; tag may be absent or
 * null. Writing always emits the four keys in the same order. The String and MiriLinTag delegates
 * come from the Moshi instance and are shared by both directions.
 */
package com.netease.huajia.artist_level_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MiriLinOption; title, value and icon are required, tag is optional.
 */
class MiriLinOptionJsonAdapter(moshi: Moshi) : JsonAdapter<MiriLinOption>() {
    /**
     * Indices 0 to 3 select the when branch in fromJson, so this order must match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "icon", "tag")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Nested tag objects are read and written by the adapter Moshi supplies for MiriLinTag.
     */
    private val tagAdapter: JsonAdapter<MiriLinTag?> = moshi.adapter(MiriLinTag::class.java,
        emptySet(), "tag")

    override fun fromJson(reader: JsonReader): MiriLinOption {
        var title: String? = null
        var value: String? = null
        var icon: String? = null
        // tag has no check after the loop, so leaving out the key gives a null tag.
        var tag: MiriLinTag? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    value = titleAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                2 -> {
                    icon = titleAdapter.fromJson(reader)
                    if (icon == null) {
                        throw Util.unexpectedNull("icon", "icon", reader)
                    }
                }
                // A repeated key overwrites the earlier value, and a null tag is stored without
                // error.
                3 -> tag = tagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys not in options are skipped together with their values, including nested
                    // objects and arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        // For example, {"title":"t","value":"1"} passes the first two checks and fails here
        // because icon was never read.
        if (icon == null) {
            throw Util.missingProperty("icon", "icon", reader)
        }
        return MiriLinOption(
                title,
                value,
                icon,
                tag
                )
    }

    override fun toJson(writer: JsonWriter, value_: MiriLinOption?) {
        // Null input throws instead of writing JSON null; wrap this adapter with nullSafe() to get
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("value")
        titleAdapter.toJson(writer, value_.value)
        writer.name("icon")
        titleAdapter.toJson(writer, value_.icon)
        writer.name("tag")
        tagAdapter.toJson(writer, value_.tag)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MiriLinOption)"
    }
}
