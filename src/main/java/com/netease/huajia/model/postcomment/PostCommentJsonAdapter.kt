/*
 * Converts PostComment to and from JSON objects with Moshi. fromJson walks the object's keys once,
 * matches each against options by index and hands values to per-type adapters fetched from Moshi
 * at construction; a required field that arrives null or never arrives throws a JsonDataException
 * built by Util. A bitmask records whether postId, the one defaulted property, was seen. That
 * decides between the primary constructor and Kotlin's default-argument constructor, which is
 * looked up by reflection once and cached. toJson writes every property back under its wire key.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostSubComment
import com.netease.huajia.post.model.PostUser
import java.lang.reflect.Constructor

class PostCommentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostComment>() {
    /**
     * The order of these names sets the indices that selectName returns, so the branches in
     * fromJson must keep the same order; inserting a key here shifts every later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "content",
        "liked", "like_count", "time_desc", "sub_comments", "sub_comment_count",
        "sub_comment_count_digit", "can_delete", "7gmhzk660tzqpbw_post_id", "floor")

    /**
     * One String adapter serves id, like_count, time_desc, sub_comment_count and the post id key;
     * the trailing name only labels error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val userAdapter: JsonAdapter<PostUser> = moshi.adapter(PostUser::class.java,
        emptySet(), "user")

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
        moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

    /**
     * Shared by liked and can_delete.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "liked")

    /**
     * Built for the parameterized type List<PostSubComment>, so each element is decoded by the
     * PostSubComment adapter.
     */
    private val subCommentsAdapter: JsonAdapter<List<PostSubComment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PostSubComment::class.java),
        emptySet(), "subComments")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "subCommentCount")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, so floor can hold null, unlike
     * the primitive Long and Boolean adapters.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "floor")

    @Volatile
    private var constructorRef: Constructor<PostComment>? = null

    override fun fromJson(reader: JsonReader): PostComment {
        // Each local starts as null, meaning not seen yet, so the end of the method can tell a
        // missing key from a present one.
        var id: String? = null
        var user: PostUser? = null
        var textWithMarkup: TextWithMarkup? = null
        var liked: Boolean? = null
        var likeCount: String? = null
        var timeDesc: String? = null
        var subComments: List<PostSubComment>? = null
        var subCommentCountDescription: String? = null
        var subCommentCount: Long? = null
        var deletable: Boolean? = null
        var postId: String? = null
        var floor: Int? = null

        // Bit i set means parameter i should take its default; -1 starts with every bit set, and
        // only postId (parameter 10, bit value 1024) has a default.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field throws at once, naming both the
                // Kotlin property and the JSON key; a repeated key just overwrites the earlier
                // value.
                0 -> {
                    id = stringAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    user = userAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("user", "user", reader)
                }
                2 -> {
                    textWithMarkup = textWithMarkupAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("textWithMarkup",
                        "content", reader)
                }
                3 -> {
                    liked = booleanAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("liked",
                        "liked", reader)
                }
                4 -> {
                    likeCount = stringAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("likeCount",
                        "like_count", reader)
                }
                5 -> {
                    timeDesc = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeDesc", "time_desc", reader)
                }
                6 -> {
                    subComments = subCommentsAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("subComments",
                        "sub_comments", reader)
                }
                7 -> {
                    subCommentCountDescription = stringAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("subCommentCountDescription",
                        "sub_comment_count", reader)
                }
                8 -> {
                    subCommentCount = longAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("subCommentCount",
                        "sub_comment_count_digit", reader)
                }
                9 -> {
                    deletable = booleanAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("deletable",
                        "can_delete", reader)
                }
                10 -> {
                    postId = stringAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("postId",
                        "7gmhzk660tzqpbw_post_id", reader)
                    // -1 and -1025 clears only the 1024 bit, marking postId as supplied; the
                    // result is exactly -1025.
                    mask = mask and -1025
                }
                11 -> {
                    // floor is nullable, so a JSON null is accepted, and an absent key leaves it
                    // null with no error.
                    floor = integerAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Every defaulted parameter was present, so the primary constructor can be used
        if (mask == -1025) {
            // A required local that is still null means its key never appeared, and
            // missingProperty throws; postId is non-null here because the mask check proves its
            // branch ran.
            return PostComment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                textWithMarkup = textWithMarkup ?: throw Util.missingProperty("textWithMarkup",
                    "content", reader),
                liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
                likeCount = likeCount ?: throw Util.missingProperty("likeCount",
                    "like_count", reader),
                timeDesc = timeDesc ?: throw Util.missingProperty("timeDesc",
                    "time_desc", reader),
                subComments = subComments ?: throw Util.missingProperty("subComments",
                    "sub_comments", reader),
                subCommentCountDescription = subCommentCountDescription ?:
                    throw Util.missingProperty("subCommentCountDescription",
                        "sub_comment_count", reader),
                subCommentCount = subCommentCount ?: throw Util.missingProperty("subCommentCount",
                    "sub_comment_count_digit", reader),
                deletable = deletable ?: throw Util.missingProperty("deletable",
                    "can_delete", reader),
                postId = postId as String,
                floor = floor
            )
        }

        // Reached only when the post id key was absent, so mask is still -1 and Kotlin must fill
        // in the default.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Kotlin's synthetic default constructor takes the twelve declared parameters plus an
            // Int bitmask and a DefaultConstructorMarker; List maps to MutableList's Java class
            // and the nullable floor to Integer, so this signature must match the declared types
            // exactly.
            localConstructor = PostComment::class.java.getDeclaredConstructor(String::class.java,
                PostUser::class.java, TextWithMarkup::class.java, Boolean::class.java,
                String::class.java, String::class.java,
                MutableList::class.java, String::class.java,
                Long::class.java, Boolean::class.java,
                String::class.java, Integer::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }

        // For JSON without the post id key, postId is passed as null, but bit 10 of mask (-1) is
        // set, so the constructor uses the property's default instead; the final null fills the
        // marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            user ?: throw Util.missingProperty("user", "user", reader),
            textWithMarkup ?: throw Util.missingProperty("textWithMarkup",
                "content", reader),
            liked ?: throw Util.missingProperty("liked", "liked", reader),
            likeCount ?: throw Util.missingProperty("likeCount",
                "like_count", reader),
            timeDesc ?: throw Util.missingProperty("timeDesc",
                "time_desc", reader),
            subComments ?: throw Util.missingProperty("subComments",
                "sub_comments", reader),
            subCommentCountDescription ?:
                throw Util.missingProperty("subCommentCountDescription",
                    "sub_comment_count", reader),
            subCommentCount ?: throw Util.missingProperty("subCommentCount",
                "sub_comment_count_digit", reader),
            deletable ?: throw Util.missingProperty("deletable",
                "can_delete", reader),
            postId,
            floor,
            mask,
            null)
    }

    /**
     * Writes all twelve keys in declaration order, postId included even when it holds its default.
     */
    override fun toJson(writer: JsonWriter, value_: PostComment?) {
        // This adapter does not accept null by itself; callers that need null output must wrap it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("content")
        textWithMarkupAdapter.toJson(writer, value_.textWithMarkup)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.name("like_count")
        stringAdapter.toJson(writer, value_.likeCount)
        writer.name("time_desc")
        stringAdapter.toJson(writer, value_.timeDesc)
        writer.name("sub_comments")
        subCommentsAdapter.toJson(writer, value_.subComments)
        writer.name("sub_comment_count")
        stringAdapter.toJson(writer, value_.subCommentCountDescription)
        writer.name("sub_comment_count_digit")
        longAdapter.toJson(writer, value_.subCommentCount)
        writer.name("can_delete")
        booleanAdapter.toJson(writer, value_.deletable)
        writer.name("7gmhzk660tzqpbw_post_id")
        stringAdapter.toJson(writer, value_.postId)
        writer.name("floor")
        integerAdapter.toJson(writer, value_.floor)
        writer.endObject()
    }

    /**
     * Names the adapter by its target type for debugging; 33 is only the builder's starting
     * capacity.
     */
    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("PostComment").append(
            ')').toString()
    }
}
