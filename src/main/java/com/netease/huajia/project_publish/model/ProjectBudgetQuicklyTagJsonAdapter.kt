/*
 * Converts ProjectBudgetQuicklyTag to and from JSON objects keyed title, range and note. fromJson
 * requires title and range, accepts a null or missing note, and skips unknown keys. toJson writes
 * the three keys back in a fixed order, with note carrying the description property.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectBudgetQuicklyTagJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectBudgetQuicklyTag>() {
    /**
     * The positions give the selectName indices: 0 is title, 1 is range and 2 is note.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "range", "note")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * This adapter reads range as a list of boxed Longs of any length; min and max later handle
     * lists shorter than two.
     */
    private val longListAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Long::class.javaObjectType
        ), emptySet(), "range"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "description"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProjectBudgetQuicklyTag)"
    }

    override fun fromJson(reader: JsonReader): ProjectBudgetQuicklyTag {
        reader.beginObject()
        var title: String? = null
        var range: List<Long>? = null
        var description: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // A JSON null range fails at once with unexpectedNull rather than producing a tag
                // without a range.
                1 -> range = longListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range", reader)
                // The note key fills description and may be null or absent.
                2 -> description = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent title or range throws missingProperty here, after the whole object has been
        // consumed.
        return ProjectBudgetQuicklyTag(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            range = range ?: throw Util.missingProperty("range", "range", reader),
            description = description,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectBudgetQuicklyTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        // range is written back unchanged, including any elements beyond the second that min and
        // max ignore.
        writer.name("range"); longListAdapter.toJson(writer, value_.range)
        writer.name("note"); nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

}
