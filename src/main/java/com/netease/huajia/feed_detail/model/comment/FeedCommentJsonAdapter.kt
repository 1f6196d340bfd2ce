/*
 * Converts FeedComment objects to and from JSON objects with Moshi, mapping snake_case keys such
 * as "content", "can_delete" and "floor" onto the model's properties. The constructor asks Moshi
 * once for one delegate adapter per value type, and fromJson and toJson both send each key through
 * them. Reading fills one local variable per key in whatever order the keys arrive, then builds
 * the comment once the object closes, so only "id" and "user" are required. Writing names all
 * fourteen keys in a fixed order.
 */
package com.netease.huajia.feed_detail.model.comment

import com.netease.huajia.feed_detail.model.FeedTextWithEntries
import com.netease.huajia.feed_detail.model.FeedUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedCommentJsonAdapter(moshi: Moshi) : JsonAdapter<FeedComment>() {
    /**
     * Each key's position in this list is the index selectName returns, so the numbered branches
     * in fromJson must follow this exact order; inserting a key here shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "user", "content", "liked", "like_count", "time_desc", "emoji", "create_time_desc",
        "sub_comments", "sub_comment_count", "sub_comment_count_digit", "can_delete", "reply_user",
        "floor"
    )

    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    private val userAdapter: JsonAdapter<FeedUser> = moshi.adapter(
        FeedUser::class.java, emptySet(),
        "user"
    )

    private val textWithEntriesAdapter: JsonAdapter<FeedTextWithEntries> =
        moshi.adapter(
            FeedTextWithEntries::class.java, emptySet(),
            "textWithEntries"
        )

    /**
     * Also serves the "can_delete" key, since both flags are nullable Booleans.
     */
    private val likedAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "liked"
    )

    /**
     * Shared by every nullable string property: the like count, both time descriptions, the
     * sub-comment count description and the floor; the "likeCount" label only names the property
     * in Moshi's lookup.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "likeCount"
    )

    private val emojiAdapter: JsonAdapter<FeedCommentEmoji?> =
        moshi.adapter(
            FeedCommentEmoji::class.java, emptySet(),
            "emoji"
        )

    /**
     * The element type is FeedComment itself, so each entry under "sub_comments" is read and
     * written as a full comment that can hold its own nested list.
     */
    private val subCommentsAdapter: JsonAdapter<List<FeedComment>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FeedComment::class.java),
            emptySet(), "subComments"
        )

    private val subCommentCountAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType, emptySet(),
            "subCommentCount"
        )

    private val replyUserAdapter: JsonAdapter<FeedUser?> =
        moshi.adapter(
            FeedUser::class.java, emptySet(),
            "replyUser"
        )

    /**
     * Capacity 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 11
     * for "FeedComment" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FeedComment").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedComment {
        reader.beginObject()
        var id: String? = null
        var user: FeedUser? = null
        var textWithEntries: FeedTextWithEntries? = null
        var liked: Boolean? = null
        var likeCount: String? = null
        var timeDesc: String? = null
        var emoji: FeedCommentEmoji? = null
        var createTimeDesc: String? = null
        var subComments: List<FeedComment>? = null
        var subCommentCountDescription: String? = null
        var subCommentCount: Long? = null
        var deletable: Boolean? = null
        var replyUser: FeedUser? = null
        var feedCommentFloor: String? = null
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value overwrites the earlier
            // one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys give -1; both the name and its whole value, including any
                    // nested object or array, must be consumed so the next hasNext call starts at
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present but yields null fails here with unexpectedNull, while a
                // key that never appears fails later with missingProperty, so the two errors tell
                // the cases apart.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                1 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "user", "user", reader
                )
                2 -> textWithEntries = textWithEntriesAdapter.fromJson(reader)
                3 -> liked = likedAdapter.fromJson(reader)

                4 -> likeCount = stringAdapter.fromJson(reader)

                5 -> timeDesc = stringAdapter.fromJson(reader)

                6 -> emoji = emojiAdapter.fromJson(reader)

                7 -> createTimeDesc = stringAdapter.fromJson(reader)

                8 -> subComments = subCommentsAdapter.fromJson(reader)

                // "sub_comment_count" holds the text description, while the numeric count comes
                // from "sub_comment_count_digit" at index 10.
                9 -> subCommentCountDescription = stringAdapter.fromJson(reader)

                10 -> subCommentCount = subCommentCountAdapter.fromJson(reader)

                11 -> deletable = likedAdapter.fromJson(reader)

                12 -> replyUser = replyUserAdapter.fromJson(reader)

                13 -> feedCommentFloor = stringAdapter.fromJson(reader)

            }
        }
        // endObject leaves the reader positioned after this object, and the required-property
        // checks below can only run once every key has been seen.
        reader.endObject()
        // Only id and user are checked; every other property stays null when its key was absent.
        return FeedComment(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            textWithEntries = textWithEntries,
            liked = liked,
            likeCount = likeCount,
            timeDesc = timeDesc,
            emoji = emoji,
            createTimeDesc = createTimeDesc,
            subComments = subComments,
            subCommentCountDescription = subCommentCountDescription,
            subCommentCount = subCommentCount,
            deletable = deletable,
            replyUser = replyUser,
            feedCommentFloor = feedCommentFloor
        )
    }

    /**
     * Names all fourteen keys in the options-list order and hands each value, null or not, to its
     * adapter; a null FeedComment is refused here, so callers that need null must wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FeedComment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("content")
        textWithEntriesAdapter.toJson(writer, value_.textWithEntries)
        writer.name("liked")
        likedAdapter.toJson(writer, value_.liked)
        writer.name("like_count")
        stringAdapter.toJson(writer, value_.likeCount)
        writer.name("time_desc")
        stringAdapter.toJson(writer, value_.timeDesc)
        writer.name("emoji")
        emojiAdapter.toJson(writer, value_.emoji)
        writer.name("create_time_desc")
        stringAdapter.toJson(writer, value_.createTimeDesc)
        writer.name("sub_comments")
        subCommentsAdapter.toJson(writer, value_.subComments)
        writer.name("sub_comment_count")
        stringAdapter.toJson(writer, value_.subCommentCountDescription)
        writer.name("sub_comment_count_digit")
        subCommentCountAdapter.toJson(writer, value_.subCommentCount)
        writer.name("can_delete")
        likedAdapter.toJson(writer, value_.deletable)
        writer.name("reply_user")
        replyUserAdapter.toJson(writer, value_.replyUser)
        writer.name("floor")
        stringAdapter.toJson(writer, value_.feedCommentFloor)
        writer.endObject()
    }
}
