/*
 * Converts ProjectArtworkPurposeOption to and from JSON objects keyed title, value, default and
 * note_list. fromJson collects the keys in any order into locals and calls the constructor once
 * the object ends. toJson writes the four keys back in a fixed order. Every parameter is passed
 * explicitly, so no defaults constructor or cached reflection is needed.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectArtworkPurposeOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectArtworkPurposeOption>() {
    /**
     * The index order matches the when branches in fromJson: 0 is title, 1 is value, 2 is default
     * and 3 is note_list.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "value", "default", "note_list")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "isDefault"
    )
    /**
     * This List<String> adapter is built with Types.newParameterizedType; a JSON null or an absent
     * note_list leaves notes null.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "notes"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProjectArtworkPurposeOption)"
    }

    override fun fromJson(reader: JsonReader): ProjectArtworkPurposeOption {
        reader.beginObject()
        var title: String? = null
        var value: String? = null
        var isDefault: Boolean? = null
        var notes: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // title and value must be non-null strings: a JSON null throws unexpectedNull at
                // once, while an absent key throws missingProperty after the object ends.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                2 -> isDefault = booleanAdapter.fromJson(reader)
                3 -> notes = listOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Keys not listed in options are skipped together with their values.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectArtworkPurposeOption(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader),
            isDefault = isDefault,
            notes = notes,
        )

    }

    override fun toJson(writer: JsonWriter, value_: ProjectArtworkPurposeOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        writer.name("value"); stringAdapter.toJson(writer, value_.value)
        writer.name("default"); booleanAdapter.toJson(writer, value_.isDefault)
        // The key note_list differs from the property name notes, so it must stay in step with the
        // @Json name and with options.
        writer.name("note_list"); listOfStringAdapter.toJson(writer, value_.notes)
        writer.endObject()

    }

}
