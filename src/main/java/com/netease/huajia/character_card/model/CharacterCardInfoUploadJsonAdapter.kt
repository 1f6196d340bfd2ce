/*
 * Reads and writes CharacterCardInfoUpload JSON with Moshi. fromJson fills a nullable local for
 * each known key and skips unknown keys. It fails if title was null or never seen. toJson writes
 * id, title, description and public_type in that order.
 */
package com.netease.huajia.character_card.model

import character.CardVisibility
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CharacterCardInfoUploadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CharacterCardInfoUpload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
        "public_type")

    /**
     * This nullable String adapter also serves the description field, since both are optional
     * strings.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * This has the same String type as idAdapter, but it is typed non-null, and fromJson rejects a
     * null title explicitly.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val visibilityAdapter: JsonAdapter<CardVisibility?> =
        moshi.adapter(CardVisibility::class.java, emptySet(), "visibility")

    /**
     * Keys may come in any order, and if a key appears twice the last value read wins.
     */
    override fun fromJson(reader: JsonReader): CharacterCardInfoUpload {
        reader.beginObject()
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var visibility: CardVisibility? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                // A JSON null title throws at once, while an absent title throws only after
                // endObject, at the constructor call.
                1 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                2 -> description = idAdapter.fromJson(reader)
                3 -> visibility = visibilityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CharacterCardInfoUpload(id, title ?: throw Util.missingProperty("title", "title",
            reader), description, visibility)
    }

    /**
     * A null value throws instead of being written, so callers must use nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value_: CharacterCardInfoUpload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("description")
        idAdapter.toJson(writer, value_.description)
        writer.name("public_type")
        visibilityAdapter.toJson(writer, value_.visibility)
        writer.endObject()
    }

    /**
     * The capacity of 45 is 21 characters of prefix, plus 23 for "CharacterCardInfoUpload", plus 1
     * for ")".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CharacterCardInfoUpload").append(')')
    }
}
