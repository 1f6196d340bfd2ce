/*
 * Reads and writes FeedItemForSearch as a JSON object, with one delegate adapter per field type,
 * all obtained from Moshi when the adapter is built. fromJson collects values into nullable locals
 * picked by the option table's index. It then checks the two required fields, post_id and liked,
 * before building the object. toJson writes all nine keys in declaration order. Nested values such
 * as the user, content, media list and theme are handled by whatever adapters Moshi supplies for
 * those types.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.FeedEditorRouter.FeedItem

class FeedItemForSearchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedItemForSearch>() {
    /**
     * selectName maps these keys to 0 through 8 in this order; the when in fromJson depends on it,
     * and unknown keys give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "unique_id", "post_id", "user", "content", "images", "theme", "like_count", "liked",
        "rec_type",
    )

    /**
     * Shared by unique_id, like_count and rec_type, since all three are optional strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "uniqueId",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id",
    )

    private val basicUserAdapter: JsonAdapter<BasicUser?> = moshi.adapter(
        BasicUser::class.java, emptySet(), "userInfo",
    )

    private val contentAdapter: JsonAdapter<FeedItem.Content?> = moshi.adapter(
        FeedItem.Content::class.java, emptySet(), "content",
    )

    /**
     * Built with a parameterized List<Media> type so each array element goes through Moshi's Media
     * adapter.
     */
    private val mediaListAdapter: JsonAdapter<List<Media>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images",
    )

    private val groupAdapter: JsonAdapter<FeedItem.Group?> = moshi.adapter(
        FeedItem.Group::class.java, emptySet(), "group",
    )

    /**
     * Uses the primitive boolean class; the local in fromJson is Boolean? so a missing liked key
     * can be told apart from false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!, emptySet(), "liked",
    )

    override fun fromJson(reader: JsonReader): FeedItemForSearch {
        reader.beginObject()
        var uniqueId: String? = null
        var id: String? = null
        var userInfo: BasicUser? = null
        var content: FeedItem.Content? = null
        var images: List<Media>? = null
        var group: FeedItem.Group? = null
        var likeCountText: String? = null
        var liked: Boolean? = null
        var modelType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uniqueId = nullableStringAdapter.fromJson(reader)
                // post_id is the only required string: a null value throws unexpectedNull here,
                // and a missing key throws missingProperty when the result is built.
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "post_id", reader)
                2 -> userInfo = basicUserAdapter.fromJson(reader)
                3 -> content = contentAdapter.fromJson(reader)
                4 -> images = mediaListAdapter.fromJson(reader)
                5 -> group = groupAdapter.fromJson(reader)
                6 -> likeCountText = nullableStringAdapter.fromJson(reader)
                7 ->
                    liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked", "liked", reader)

                8 -> modelType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discarding the unknown name and its value keeps the stream positioned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"post_id":"9","liked":false} yields an item with id "9", liked false and every
        // other field null.
        return FeedItemForSearch(
            uniqueId = uniqueId,
            id = id ?: throw Util.missingProperty("id", "post_id", reader),
            userInfo = userInfo,
            content = content,
            images = images,
            group = group,
            likeCountText = likeCountText,
            liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
            modelType = modelType,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FeedItemForSearch?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("unique_id")
        nullableStringAdapter.toJson(writer, value_.uniqueId)
        writer.name("post_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("user")
        basicUserAdapter.toJson(writer, value_.userInfo)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("images")
        mediaListAdapter.toJson(writer, value_.images)
        // The group property goes out under the theme key, mirroring how fromJson reads it.
        writer.name("theme")
        groupAdapter.toJson(writer, value_.group)
        writer.name("like_count")
        nullableStringAdapter.toJson(writer, value_.likeCountText)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.name("rec_type")
        nullableStringAdapter.toJson(writer, value_.modelType)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length: 21 for the prefix, 17 for FeedItemForSearch, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FeedItemForSearch").append(')')
    }
}
