/*
 * Converts ProjectConfigOption to and from a JSON object with the keys title, value, default, note
 * and alert. fromJson reads keys in any order into nullable locals and skips unknown keys. It then
 * requires the two strings before building the option. toJson writes all five keys in a fixed
 * order, using adapters fetched from Moshi once at construction.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class ProjectConfigOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectConfigOption>() {
    /**
     * Each key's position here is the branch number in fromJson: 0 title, 1 value, 2 default, 3
     * note, 4 alert. Reordering this list changes which branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "default",
        "note", "alert")

    /**
     * One non-null String adapter serves both required string fields, title and value.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * The boxed Boolean type lets a JSON null under default come back as null.
     */
    private val defaultAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isDefault")

    private val noteAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "description")

    private val alertAdapter: JsonAdapter<ProjectConfigOption.Alert?> =
        moshi.adapter(ProjectConfigOption.Alert::class.java, emptySet(), "alert")

    override fun fromJson(reader: JsonReader): ProjectConfigOption {
        var title: String? = null
        var value: String? = null
        var isDefault: Boolean? = null
        var note: String? = null
        var alert: ProjectConfigOption.Alert? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice overwrites the earlier value. An explicit null for title or value
            // fails at once with unexpectedNull, while an absent key is only caught after
            // endObject.
            when (reader.selectName(this.options)) {
                0 -> {
                    title = this.titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    value = this.titleAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                2 -> isDefault = this.defaultAdapter.fromJson(reader)
                3 -> note = this.noteAdapter.fromJson(reader)
                4 -> alert = this.alertAdapter.fromJson(reader)
                -1 -> {
                    // For a name not in options, both the name and its whole value, nested or not,
                    // are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"title":"A","value":"b"} passes both checks and yields isDefault, description
        // and alert all null; leaving out value throws missingProperty instead.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        // The JSON key note fills description, and default fills isDefault.
        return ProjectConfigOption(
            title = title,
            value = value,
            isDefault = isDefault,
            description = note,
            alert = alert,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectConfigOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.titleAdapter.toJson(writer, value_.title)
        writer.name("value")
        this.titleAdapter.toJson(writer, value_.value)
        // The nullable fields are written with their names even when null; the writer's
        // serializeNulls setting decides whether those pairs appear.
        writer.name("default")
        this.defaultAdapter.toJson(writer, value_.isDefault)
        writer.name("note")
        this.noteAdapter.toJson(writer, value_.description)
        writer.name("alert")
        this.alertAdapter.toJson(writer, value_.alert)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length: 21 for GeneratedJsonAdapter(, 19 for ProjectConfigOption
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProjectConfigOption").append(')')
    }
}
