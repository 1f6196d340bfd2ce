/*
 * Converts ProjectsFilterConfig to and from JSON with Moshi. Each of its two lists is handed to an
 * adapter for that list type, and keys are matched through a fixed options table. Both keys are
 * required when reading, and both are always written.
 */
package com.netease.huajia.project_list.model

import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectsFilterConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectsFilterConfig>() {
    /**
     * selectName returns a key's position in this table, so 0 is range_setting and 1 is
     * side_tab_list; reordering it would send each value to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "range_setting",
        "side_tab_list",
    )

    private val viewRangeOptionsAdapter: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommonFilterOption::class.java),
            emptySet(),
            "viewRangeOptions",
        )

    private val sideTabsAdapter: JsonAdapter<List<ProjectsFilterConfig.SideTab>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProjectsFilterConfig.SideTab::class.java),
            emptySet(),
            "sideTabs",
        )

    /**
     * The capacity 42 is the exact length of "GeneratedJsonAdapter(ProjectsFilterConfig)".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ProjectsFilterConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectsFilterConfig {
        var viewRangeOptions: List<CommonFilterOption>? = null
        var sideTabs: List<ProjectsFilterConfig.SideTab>? = null

        reader.beginObject()
        // If a key appears twice, the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the list fails at once, while an absent key is
                    // only caught after the object ends.
                    viewRangeOptions = viewRangeOptionsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("viewRangeOptions", "range_setting", reader)
                }

                1 -> {
                    sideTabs = sideTabsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sideTabs", "side_tab_list", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader on the next key, so
                    // the loop can continue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A list that is still null here means its key never appeared, which raises a
        // missing-property error naming both the Kotlin and the JSON name.
        return ProjectsFilterConfig(
            viewRangeOptions ?: throw Util.missingProperty("viewRangeOptions", "range_setting", reader),
            sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectsFilterConfig?) {
        // A null config cannot be written by this adapter itself; null output needs the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        return writer.run {
            // Keys are written in a fixed order, range_setting then side_tab_list, under the same
            // names fromJson reads.
            beginObject()
            name("range_setting")
            viewRangeOptionsAdapter.toJson(writer, value_.viewRangeOptions)
            name("side_tab_list")
            sideTabsAdapter.toJson(writer, value_.sideTabs)
            endObject()
        }
    }
}
