/*
 * Converts the JSON object for a community post to and from CommunityMessageListPayload.Post using
 * Moshi. Each key is resolved once through the options table, and its value is decoded by a
 * delegate adapter that the Moshi instance supplies at construction. The decoded parts are held in
 * locals until the object ends, when the required ones are checked and the Post is built. toJson
 * writes the same six keys in the same order, so its output reads back through fromJson.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMessageListPayload_PostJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunityMessageListPayload.Post>() {
    // The "theme" key is read into the post's group.
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "post_id",
            "post_content",
            "liked",
            "like_count",
            "images",
            "theme"
        )

    /**
     * Shared by post_id and like_count, both read as strings; the last argument only labels the
     * property in Moshi's lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "postId")

    private val markupAdapter: JsonAdapter<TextWithMarkup?> =
        moshi.adapter(TextWithMarkup::class.java, emptySet(), "postContent")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "liked")

    private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images")

    private val groupAdapter: JsonAdapter<FeedEditorRouter.FeedItem.Group?> =
        moshi.adapter(FeedEditorRouter.FeedItem.Group::class.java, emptySet(), "group")

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value. For example,
     * {"post_id":"7","liked":false,"like_count":"12","extra":1} skips extra and yields a Post
     * whose postContent, images and group are null.
     */
    override fun fromJson(reader: JsonReader): CommunityMessageListPayload.Post {
        var postId: String? = null
        var postContent: TextWithMarkup? = null
        // Required locals start as null so that, after the loop, null means the key never
        // appeared.
        var liked: Boolean?
        liked = null
        var likeCount: String?
        likeCount = null
        var images: List<Media>? = null
        var group: FeedEditorRouter.FeedItem.Group? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's position in options, or -1 for a key that is not listed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, or the next
                    // hasNext and selectName would read from the middle of that value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    postId = this.stringAdapter.fromJson(reader)
                    // A present key whose value comes back null fails here, separately from a key
                    // that is absent.
                    if (postId == null) {
                        throw Util.unexpectedNull("postId", "post_id", reader)
                    }
                }

                1 -> {
                    // Optional: a JSON null and a missing key both leave postContent null.
                    postContent = this.markupAdapter.fromJson(reader)
                }

                2 -> {
                    liked = this.booleanAdapter.fromJson(reader)
                    if (liked == null) {
                        throw Util.unexpectedNull("liked", "liked", reader)
                    }
                }

                3 -> {
                    likeCount = this.stringAdapter.fromJson(reader)
                    if (likeCount == null) {
                        throw Util.unexpectedNull("likeCount", "like_count", reader)
                    }
                }

                4 -> {
                    images = this.nullableListOfMediaAdapter.fromJson(reader)
                }

                5 -> {
                    group = this.groupAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required checks run only after endObject, once the whole object has been read, so a
        // missing post_id, liked or like_count is reported with the reader already past the
        // object.
        if (postId == null) {
            throw Util.missingProperty("postId", "post_id", reader)
        }
        if (liked == null) {
            throw Util.missingProperty("liked", "liked", reader)
        }
        if (likeCount == null) {
            throw Util.missingProperty("likeCount", "like_count", reader)
        }
        return CommunityMessageListPayload.Post(
            postId,
            postContent,
            liked,
            likeCount,
            images,
            group
        )
    }

    /**
     * Null is rejected instead of being written as JSON null; callers needing that wrap the
     * adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: CommunityMessageListPayload.Post?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_id")
        this.stringAdapter.toJson(
            writer,
            value.postId
        )
        writer.name("post_content")
        this.markupAdapter.toJson(
            writer,
            value.postContent
        )
        writer.name("liked")
        this.booleanAdapter.toJson(
            writer,
            java.lang.Boolean.valueOf(value.liked)
        )
        writer.name("like_count")
        this.stringAdapter.toJson(
            writer,
            value.likeCount
        )
        writer.name("images")
        this.nullableListOfMediaAdapter.toJson(
            writer,
            value.images
        )
        // Writing group back under theme mirrors the read, so the keys stay symmetric.
        writer.name("theme")
        this.groupAdapter.toJson(
            writer,
            value.group
        )
        writer.endObject()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(54)
        sb.append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.Post").append(')')
        return sb.toString()
    }
}
