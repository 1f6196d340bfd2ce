/*
 * Converts CharacterCardVisibilityOption to and from a JSON object. fromJson accepts the four keys
 * in any order and rejects an explicit null for title or value at once. After the object closes,
 * it fails if either of those two never appeared. description and default may be missing or null.
 * toJson writes all four keys, and value goes through the same String adapter as title.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CharacterCardVisibilityOptionJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardVisibilityOption>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "value", "description", "default")

    /**
     * Used for both title and value; the name given to Moshi is only a label for the adapter.
     */
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "title")

    /**
     * Its result is assigned without a null check, since note is nullable and a missing or null
     * description simply leaves it null.
     */
    private val noteAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "note")

    /**
     * Asks for the boxed java.lang.Boolean class so that the flag matches the nullable Boolean?
     * property.
     */
    private val defaultAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(java.lang.Boolean::class.java, emptySet(), "default")

    override fun fromJson(reader: JsonReader): CharacterCardVisibilityOption {
        var title: String? = null
        var value: String? = null
        var note: String? = null
        var default: Boolean? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val result = titleAdapter.fromJson(reader)
                    if (result == null)
                        throw Util.unexpectedNull("title", "title", reader)
                    else
                        title = result
                }

                1 -> {
                    val result = titleAdapter.fromJson(reader)
                    if (result == null)
                        // Errors for this key, both here and for a missing key below, report the
                        // property as value__.
                        throw Util.unexpectedNull("value__", "value", reader)
                    else
                        value = result
                }

                2 -> note = noteAdapter.fromJson(reader)
                3 -> default = defaultAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required keys are checked only after endObject, and title before value, so when both are
        // missing only title is reported.
        if (title == null)
            throw Util.missingProperty("title", "title", reader)
        else {
            if (value != null) {
                return CharacterCardVisibilityOption(title, value, note, default)
            } else {
                throw Util.missingProperty("value__", "value", reader)
            }
        }
    }

    /**
     * Throws on a null option instead of writing JSON null; note and default are written under
     * their keys even when they are null.
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardVisibilityOption?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("value")
        titleAdapter.toJson(writer, value_.value)
        writer.name("description")
        noteAdapter.toJson(writer, value_.note)
        writer.name("default")
        defaultAdapter.toJson(writer, value_.default)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(51).append("GeneratedJsonAdapter(")
            .append("CharacterCardVisibilityOption").append(')').toString()
    }
}
