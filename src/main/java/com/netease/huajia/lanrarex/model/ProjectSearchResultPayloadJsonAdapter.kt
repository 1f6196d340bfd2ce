/*
 * Converts ProjectSearchResultPayload to and from a JSON object whose only known key is projects,
 * and leaves the list itself to a Moshi adapter for List<SearchedProject>. Reading skips every
 * other key. Writing always emits the projects key, even when the list is null.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProjectSearchResultPayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProjectSearchResultPayload>() {
    /**
     * Index 0 here matches the single branch in fromJson that reads projects.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("projects")

    private val projectListAdapter: JsonAdapter<List<SearchedProject>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SearchedProject::class.java), emptySet(), "projects")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "ProjectSearchResultPayload" + ")"

    override fun fromJson(reader: JsonReader): ProjectSearchResultPayload {
        reader.beginObject()

        // Stays null if the key is absent, so an object without projects still produces a payload.
        var projects: List<SearchedProject>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, which keeps the loop on
                    // key boundaries.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> projects = this.projectListAdapter.fromJson(reader)

            }
        }
        reader.endObject()

        return ProjectSearchResultPayload(projects = projects)
    }

    override fun toJson(writer: JsonWriter, value: ProjectSearchResultPayload?) {
        // A null payload throws instead of being written as JSON null; wrapping the adapter in
        // nullSafe handles that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("projects")
        this.projectListAdapter.toJson(writer, value.projects)
        writer.endObject()
    }
}
