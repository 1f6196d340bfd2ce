/*
 * Reads and writes MemeToCreateComment as JSON with Moshi, handing the id and the type to adapters
 * taken from the given Moshi instance. fromJson collects keys into nullable locals, skips unknown
 * ones, and builds the object after the closing brace.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import com.netease.huajia.im_base.model.emoji.MemeEmojiType

class MemeToCreateCommentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MemeToCreateComment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emoji_id", "emoji_type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "emojiId")

    private val nullableMemeEmojiTypeAdapter: JsonAdapter<MemeEmojiType?> =
        moshi.adapter(MemeEmojiType::class.java, emptySet(), "emojiType")

    override fun fromJson(reader: JsonReader): MemeToCreateComment {
        // Null marks emoji_id as not yet read. If the object ends that way, it becomes a
        // missingProperty error.
        var emojiId: Int? = null
        var emojiType: MemeEmojiType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for emoji_id is rejected at once as unexpectedNull.
                0 -> emojiId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("emojiId", "emoji_id", reader)

                // A null or absent emoji_type both leave emojiType null.
                1 -> emojiType = nullableMemeEmojiTypeAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MemeToCreateComment(
            emojiId = emojiId ?: throw Util.missingProperty("emojiId", "emoji_id", reader),
            emojiType = emojiType,
        )
    }

    /**
     * Writes emoji_id and then emoji_type. A null object throws, so callers that need null output
     * must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MemeToCreateComment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("emoji_id")
        intAdapter.toJson(writer, value_.emojiId)
        writer.name("emoji_type")
        nullableMemeEmojiTypeAdapter.toJson(writer, value_.emojiType)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MemeToCreateComment").append(')')
    }
}
