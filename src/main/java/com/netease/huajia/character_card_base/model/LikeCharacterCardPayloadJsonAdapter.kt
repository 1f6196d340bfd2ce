/*
 * Converts LikeCharacterCardPayload to and from a JSON object with one nullable key,
 * like_count_str, using Moshi's streaming reader and writer.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LikeCharacterCardPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<LikeCharacterCardPayload>() {
    /**
     * Only one key is recognised, so selectName returns 0 for like_count_str and -1 for anything
     * else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("like_count_str")

    private val likeCountDescriptionAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "likeCountDescription"
    )

    override fun fromJson(reader: JsonReader): LikeCharacterCardPayload {
        // Stays null if the key is absent, and the payload is still built because the field is
        // nullable.
        var likeCountDescription: String? = null
        reader.beginObject()
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null value is accepted and kept as null.
                0 -> likeCountDescription = likeCountDescriptionAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LikeCharacterCardPayload(
            likeCountDescription = likeCountDescription
        )
    }

    override fun toJson(writer: JsonWriter, value_: LikeCharacterCardPayload?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // The key is written on every call, even when the description is null.
        writer.name("like_count_str")
        likeCountDescriptionAdapter.toJson(writer, value_.likeCountDescription)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("LikeCharacterCardPayload").append(')')
    }
}
