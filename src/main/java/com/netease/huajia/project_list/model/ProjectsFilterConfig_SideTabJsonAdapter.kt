/*
 * Converts ProjectsFilterConfig.SideTab to and from a JSON object with the string keys "name" and
 * "tab_id", both of which must be present and non-null when reading.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectsFilterConfig_SideTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectsFilterConfig.SideTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "tab_id",
    )

    /**
     * One String adapter serves both fields, since the text and the id share the same type.
     */
    private val tabTextAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "tabText",
    )

    /**
     * The capacity 50 is the exact length of "GeneratedJsonAdapter(ProjectsFilterConfig.SideTab)".
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ProjectsFilterConfig.SideTab").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectsFilterConfig.SideTab {
        var tabText: String? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Index 0 of options, "name", fills tabText, and index 1, "tab_id", fills id.
                    tabText = tabTextAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tabText", "name", reader)
                }

                1 -> {
                    // The error names id and tab_id, not tabText, so the message points at the
                    // field that was actually null.
                    id = tabTextAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "tab_id", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys are reported only after the whole object is read; for example, {"name":"A"}
        // fails here on id.
        return ProjectsFilterConfig.SideTab(
            tabText ?: throw Util.missingProperty("tabText", "name", reader),
            id ?: throw Util.missingProperty("id", "tab_id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectsFilterConfig.SideTab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        return writer.run {
            beginObject()
            name("name")
            tabTextAdapter.toJson(writer, value_.tabText)
            name("tab_id")
            // The id is written under tab_id after name, so the output uses the same keys fromJson
            // expects.
            tabTextAdapter.toJson(writer, value_.id)
            endObject()
        }
    }
}
