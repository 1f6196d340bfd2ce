/*
 * Converts ProjectFilterPayload to and from a JSON object with three keys, using one list adapter
 * from Moshi for all three tag lists. Reading walks the object once, matches each key by its index
 * in the options table, and skips unknown keys together with their values. Writing emits all three
 * keys in a fixed order, handing each list to the list adapter even when it is null.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProjectFilterPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectFilterPayload>() {
    /**
     * fromJson's when branches 0, 1 and 2 depend on this index order, so reordering these names
     * would put lists into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("personal_preferences",
            "personal_type_tag", "personal_fast_filter")

    /**
     * One adapter serves all three fields because they share the type List<ProjectFilterTag>; the
     * trailing name is the first property's even though the adapter is shared.
     */
    private val tagListAdapter: JsonAdapter<List<ProjectFilterTag>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectFilterTag::class.java), emptySet(), "personalPreferences")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ProjectFilterPayload" +
            ")"

    override fun fromJson(reader: JsonReader): ProjectFilterPayload {
        reader.beginObject()

        // A key missing from the JSON leaves its local at null, so an absent list never makes
        // parsing fail.
        var personalPreferences: List<ProjectFilterTag>? = null
        var personalTypeTags: List<ProjectFilterTag>? = null
        var personalFastFilter: List<ProjectFilterTag>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> personalPreferences = this.tagListAdapter.fromJson(reader)

                1 -> personalTypeTags = this.tagListAdapter.fromJson(reader)

                2 -> personalFastFilter = this.tagListAdapter.fromJson(reader)

            }
        }
        reader.endObject()

        return ProjectFilterPayload(
                personalPreferences = personalPreferences,
                personalTypeTags = personalTypeTags,
                personalFastFilter = personalFastFilter)
    }

    override fun toJson(writer: JsonWriter, value: ProjectFilterPayload?) {
        // A null payload is rejected rather than written as JSON null; callers who need that must
        // wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("personal_preferences")
        this.tagListAdapter.toJson(writer, value.personalPreferences)
        writer.name("personal_type_tag")
        this.tagListAdapter.toJson(writer, value.personalTypeTags)
        writer.name("personal_fast_filter")
        this.tagListAdapter.toJson(writer, value.personalFastFilter)
        writer.endObject()
    }
}
