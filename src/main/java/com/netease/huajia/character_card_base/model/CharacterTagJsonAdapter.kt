/*
 * Converts a CharacterTag to and from a JSON object with a required name and an optional
 * description, streaming through Moshi's reader and writer. Each field is read or written by a
 * String adapter fetched from the Moshi instance at construction.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CharacterTagJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterTag>() {
    /**
     * Key order sets the indices selectName returns: 0 for name, 1 for description, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "description")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "description"
    )

    override fun fromJson(reader: JsonReader): CharacterTag {
        var name: String? = null
        var description: String? = null
        reader.beginObject()
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for name fails at once instead of being stored.
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> description = descriptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A name key that never appeared fails only here, after the whole object has been
        // consumed.
        return CharacterTag(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description
        )
    }

    override fun toJson(writer: JsonWriter, value_: CharacterTag?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CharacterTag").append(')')
    }
}
