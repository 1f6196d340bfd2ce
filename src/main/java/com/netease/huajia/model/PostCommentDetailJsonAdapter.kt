/*
 * Converts PostCommentDetail to and from JSON using Moshi's streaming reader and writer. fromJson
 * walks the object once. It matches each key by index against a fixed options table and hands each
 * value to a per-type child adapter, which is obtained from the Moshi instance at construction.
 * Values collect in nullable locals and are checked for presence only after endObject. toJson
 * writes the seven keys in a fixed order through the same child adapters, using the same names
 * fromJson reads.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PostCommentDetail].
 *
 */
public class PostCommentDetailJsonAdapter(moshi: Moshi) : JsonAdapter<PostCommentDetail>() {
    /**
     * Positions in this table are the case labels in fromJson, so id is 0 and time_desc is 6;
     * reordering entries without changing the when branches would put values into the wrong
     * property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "user",
        "can_delete",
        "content",
        "liked",
        "like_count",
        "time_desc",
    )

    /**
     * Shared by id, like_count and time_desc, just as the boolean adapter below is shared by
     * can_delete and liked.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    private val postUserAdapter: JsonAdapter<PostUser> = moshi.adapter(
        PostUser::class.java,
        emptySet(),
        "user",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "deletable",
    )

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
        moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

    /**
     * A key that appears twice keeps its last value, since each branch simply reassigns its local.
     * A JSON null for a known key fails at once via unexpectedNull, while an absent key fails
     * later via missingProperty.
     */
    override fun fromJson(reader: JsonReader): PostCommentDetail {
        var id: String? = null
        var user: PostUser? = null
        var deletable: Boolean? = null
        var textWithMarkup: TextWithMarkup? = null
        var liked: Boolean? = null
        var likeCount: String? = null
        var timeDesc: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"id":"7","extra":1}, id matches index 0 and extra yields -1.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("id", "id", reader)
                1 -> user = postUserAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("user", "user", reader)
                2 -> deletable = booleanAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("deletable", "can_delete", reader)
                3 -> textWithMarkup = textWithMarkupAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("textWithMarkup", "content", reader)
                4 -> liked = booleanAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("liked", "liked", reader)
                5 -> likeCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "likeCount",
                    "like_count",
                    reader
                )
                6 -> timeDesc = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("timeDesc", "time_desc", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Runs only after the whole object is consumed; the error names both the Kotlin property
        // and its JSON key, for example deletable and can_delete.
        return PostCommentDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            deletable = deletable ?: throw Util.missingProperty(
                "deletable",
                "can_delete",
                reader
            ),
            textWithMarkup = textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", reader),
            liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
            likeCount = likeCount ?: throw Util.missingProperty("likeCount", "like_count", reader),
            timeDesc = timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("user")
        postUserAdapter.toJson(writer, value_.user)

        writer.name("can_delete")
        booleanAdapter.toJson(writer, value_.deletable)

        writer.name("content")
        textWithMarkupAdapter.toJson(writer, value_.textWithMarkup)

        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)

        writer.name("like_count")
        stringAdapter.toJson(writer, value_.likeCount)

        writer.name("time_desc")
        stringAdapter.toJson(writer, value_.timeDesc)

        writer.endObject()
    }

    /**
     * Capacity 39 is the 21-character prefix plus 17 for PostCommentDetail plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostCommentDetail").append(')')
    }
}
