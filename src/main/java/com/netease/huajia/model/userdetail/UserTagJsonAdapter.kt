/*
 * Converts UserTag to and from a JSON object with the keys "title", "bg_color" and "icon", sharing
 * one nullable string adapter for all three. fromJson matches each name by its index in options
 * and keeps the value in a local. It skips unknown names, then builds the tag; every field may
 * stay null. toJson writes all three keys in order, including nulls.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserTag>() {
    /**
     * The positions 0, 1 and 2 of these names must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "bg_color", "icon")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    override fun fromJson(reader: JsonReader): UserTag {
        var title: String? = null
        var rgb: String? = null
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                // The "bg_color" value is held as rgb and passed to the color property, so the
                // JSON key, the local and the property all have different names.
                1 -> rgb = stringAdapter.fromJson(reader)
                2 -> icon = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {"title":"a"} as input, the result is UserTag("a", null, null), because absent keys
        // are never treated as errors.
        return UserTag(
            title = title,
            color = rgb,
            icon = icon
        )
    }

    override fun toJson(writer: JsonWriter, value: UserTag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("bg_color")
        stringAdapter.toJson(writer, value.color)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("UserTag").append(')')
    }
}
