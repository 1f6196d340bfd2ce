/*
 * Reads and writes ProjectTargetedPublishTips as a JSON object with keys "title" and "note_list".
 * fromJson collects both values into locals in any order and skips unknown keys. It builds the
 * object only after endObject, so a null value fails at once while an absent key fails at the end.
 * toJson writes both keys in a fixed order, title first.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectTargetedPublishTipsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectTargetedPublishTips>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "note_list")
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Built once per adapter instance from the Moshi passed in, so how list elements are read is
     * decided by that Moshi instance.
     */
    private val tipsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tips")

    override fun fromJson(reader: JsonReader): ProjectTargetedPublishTips {
        var localTitle: String? = null
        var localTips: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key repeats, the later value replaces the earlier one.
                    localTitle = titleAdapter.fromJson(reader)
                    if (localTitle == null) throw Util.unexpectedNull("title", "title", reader)
                }
                1 -> {
                    localTips = tipsAdapter.fromJson(reader)
                    // Errors carry both the property name tips and the JSON key note_list, because
                    // the two differ.
                    if (localTips == null) throw Util.unexpectedNull("tips", "note_list", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectTargetedPublishTips(
            title = localTitle ?: throw Util.missingProperty("title", "title", reader),
            tips = localTips ?: throw Util.missingProperty("tips", "note_list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectTargetedPublishTips?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("note_list")
        tipsAdapter.toJson(writer, value.tips)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProjectTargetedPublishTips" + ")"
}
