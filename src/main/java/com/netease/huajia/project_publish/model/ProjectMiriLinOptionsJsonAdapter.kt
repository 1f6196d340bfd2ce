/*
 * Converts ProjectMiriLinOptions to and from a JSON object using Moshi. The constructor takes from
 * the Moshi instance one String adapter shared by title, value and icon, and one MiriLinTag
 * adapter for tag. fromJson reads the keys in any order into local variables and builds the model
 * only after endObject, so a JSON null for a required key fails at once while a missing one fails
 * at the end. toJson writes all four keys in the same order for a non-null value.
 */
package com.netease.huajia.project_publish.model

import com.netease.huajia.artist_level_base.MiriLinTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectMiriLinOptionsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectMiriLinOptions>() {
    /**
     * Indexes 0 to 3 here are the branch numbers in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options
            .of("title", "value", "icon", "tag")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val miriLinTagAdapter: JsonAdapter<MiriLinTag?> =
        moshi.adapter(MiriLinTag::class.java, emptySet(), "tag")

    override fun fromJson(reader: JsonReader): ProjectMiriLinOptions {
        var title: String? = null
        var value_: String? = null
        var icon: String? = null
        var tag: MiriLinTag? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> title =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)

                1 -> value_ =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)

                2 -> icon =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "icon", reader)

                // No null check: a JSON null and an absent key both leave tag null.
                3 -> tag = miriLinTagAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectMiriLinOptions(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            tag = tag,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProjectMiriLinOptions?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("tag")
        miriLinTagAdapter.toJson(writer, value.tag)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("ProjectMiriLinOptions")
                .append(')')
        }
}
