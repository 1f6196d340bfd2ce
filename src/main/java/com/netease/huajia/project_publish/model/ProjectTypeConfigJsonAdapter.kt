/*
 * Maps ProjectTypeConfig to and from a JSON object whose single key "labels" holds an array of
 * project type options. Each array element is handled by the adapter that the given Moshi supplies
 * for ProjectTypeOption, so the rules for elements live there. A null or missing "labels" throws,
 * and unknown keys are skipped.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectTypeConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectTypeConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("labels")
    private val projectTypeTagsAdapter: JsonAdapter<List<ProjectTypeOption>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProjectTypeOption::class.java),
            emptySet(),
            "projectTypeTags",
        )

    override fun fromJson(reader: JsonReader): ProjectTypeConfig {
        var localTags: List<ProjectTypeOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localTags = projectTypeTagsAdapter.fromJson(reader)
                    // An empty array passes and yields an empty list, while a JSON null for
                    // "labels" throws here.
                    if (localTags == null) throw Util.unexpectedNull("projectTypeTags", "labels", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built only after endObject, so {"labels":[...],"x":{}} still succeeds with x ignored. {}
        // fails with a missing-property error naming both projectTypeTags and labels.
        return ProjectTypeConfig(
            projectTypeTags = localTags ?: throw Util.missingProperty("projectTypeTags", "labels", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectTypeConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labels")
        projectTypeTagsAdapter.toJson(writer, value.projectTypeTags)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProjectTypeConfig" + ")"
}
