/*
 * Converts between JSON objects and MiriLinDetail with Moshi, mapping nine snake_case keys onto
 * constructor arguments. Reading walks the object once and routes each key, by its index in the
 * options table, into a local variable. It then checks that every required local was set before
 * building the object. Writing emits the same nine keys in a fixed order from the object's
 * properties. The three delegate adapters are fetched from the Moshi instance at construction and
 * are shared by both directions.
 */
package com.netease.huajia.artist_level_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MiriLinDetail; every field except starIconUrl must be present and
 * non-null, or reading throws.
 */
class MiriLinDetailJsonAdapter(moshi: Moshi) : JsonAdapter<MiriLinDetail>() {
    /**
     * Indices here drive the when in fromJson: 0 is title and 8 is note_list. Reordering or
     * inserting a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "bg_url", "bg_url_dark",
        "bg_icon", "bg_icon_dark", "tag_icon", "star_icon", "subject_color",
        "note_list")

    /**
     * One String adapter serves all seven non-null String fields in both directions. A JSON null
     * read through it comes back as null and is rejected by the caller.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Same String type as titleAdapter, but kept separate so that star_icon alone may be null;
     * fromJson stores its result without a check.
     */
    private val starIconUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "starIconUrl")

    /**
     * Reads note_list as a JSON array of strings; a null array is rejected in fromJson.
     */
    private val notesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "notes")

    override fun fromJson(reader: JsonReader): MiriLinDetail {
        // Each local stays null until its key is seen. This is how the checks after the loop tell
        // an absent key from a present one.
        var title: String? = null
        var bgUrl: String? = null
        var bgUrlDark: String? = null
        var bgIconUrl: String? = null
        var bgIconUrlDark: String? = null
        var tagIconUrl: String? = null
        var starIconUrl: String? = null
        var subjectColor: String? = null
        var notes: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order. A repeated key overwrites the earlier value, so the
            // last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        // An explicit JSON null for a required field fails here, while the key is
                        // being read, rather than at the missing-key checks after the loop.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    bgUrl = titleAdapter.fromJson(reader)
                    if (bgUrl == null) {
                        throw Util.unexpectedNull("bgUrl", "bg_url", reader)
                    }
                }
                2 -> {
                    bgUrlDark = titleAdapter.fromJson(reader)
                    if (bgUrlDark == null) {
                        throw Util.unexpectedNull("bgUrlDark", "bg_url_dark", reader)
                    }
                }
                3 -> {
                    bgIconUrl = titleAdapter.fromJson(reader)
                    if (bgIconUrl == null) {
                        throw Util.unexpectedNull("bgIconUrl", "bg_icon", reader)
                    }
                }
                4 -> {
                    bgIconUrlDark = titleAdapter.fromJson(reader)
                    if (bgIconUrlDark == null) {
                        throw Util.unexpectedNull("bgIconUrlDark", "bg_icon_dark", reader)
                    }
                }
                5 -> {
                    tagIconUrl = titleAdapter.fromJson(reader)
                    if (tagIconUrl == null) {
                        throw Util.unexpectedNull("tagIconUrl", "tag_icon", reader)
                    }
                }
                // No null check here, so both an explicit null and an absent star_icon leave
                // starIconUrl null.
                6 -> starIconUrl = starIconUrlAdapter.fromJson(reader)
                7 -> {
                    subjectColor = titleAdapter.fromJson(reader)
                    if (subjectColor == null) {
                        throw Util.unexpectedNull("subjectColor", "subject_color", reader)
                    }
                }
                8 -> {
                    notes = notesAdapter.fromJson(reader)
                    if (notes == null) {
                        throw Util.unexpectedNull("notes", "note_list", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its whole value keeps the reader positioned on
                    // the next key, so keys not in options are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local that is still null here means its key never appeared. For example,
        // {"title":"a"} alone passes this check and fails at the bg_url check with a
        // missing-property error.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (bgUrl == null) {
            throw Util.missingProperty("bgUrl", "bg_url", reader)
        }
        if (bgUrlDark == null) {
            throw Util.missingProperty("bgUrlDark", "bg_url_dark", reader)
        }
        if (bgIconUrl == null) {
            throw Util.missingProperty("bgIconUrl", "bg_icon", reader)
        }
        if (bgIconUrlDark == null) {
            throw Util.missingProperty("bgIconUrlDark", "bg_icon_dark", reader)
        }
        if (tagIconUrl == null) {
            throw Util.missingProperty("tagIconUrl", "tag_icon", reader)
        }
        if (subjectColor == null) {
            throw Util.missingProperty("subjectColor", "subject_color", reader)
        }
        if (notes == null) {
            throw Util.missingProperty("notes", "note_list", reader)
        }
        // starIconUrl is passed as read, possibly null; every other argument was shown to be
        // non-null by the checks above.
        return MiriLinDetail(
                title,
                bgUrl,
                bgUrlDark,
                bgIconUrl,
                bgIconUrlDark,
                tagIconUrl,
                starIconUrl,
                subjectColor,
                notes
                )
    }

    override fun toJson(writer: JsonWriter, value_: MiriLinDetail?) {
        // A null object cannot be written as a JSON object; callers that need null output wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options table. The star_icon name is written
        // even when its value is null.
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("bg_url")
        titleAdapter.toJson(writer, value_.bgUrl)
        writer.name("bg_url_dark")
        titleAdapter.toJson(writer, value_.bgUrlDark)
        writer.name("bg_icon")
        titleAdapter.toJson(writer, value_.bgIconUrl)
        writer.name("bg_icon_dark")
        titleAdapter.toJson(writer, value_.bgIconUrlDark)
        writer.name("tag_icon")
        titleAdapter.toJson(writer, value_.tagIconUrl)
        writer.name("star_icon")
        starIconUrlAdapter.toJson(writer, value_.starIconUrl)
        writer.name("subject_color")
        titleAdapter.toJson(writer, value_.subjectColor)
        writer.name("note_list")
        notesAdapter.toJson(writer, value_.notes)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MiriLinDetail)"
    }
}
