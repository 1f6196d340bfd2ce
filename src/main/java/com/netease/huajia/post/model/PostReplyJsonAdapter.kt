/*
 * Converts PostReply objects to and from JSON through Moshi, mapping keys such as reply_user,
 * like_count, time_desc and can_delete onto the model's properties. Reading puts each known key
 * into a local and skips unknown keys. It then builds the object directly, or, when reply_user was
 * absent, through a reflected constructor that lets PostReply apply its own default for reply.
 * Writing emits all ten keys in a fixed order. The delegate adapters are resolved once in the
 * constructor and reused on every call, and several of them are shared by keys of the same type.
 */
package com.netease.huajia.post.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostReplyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostReply>() {

    /**
     * selectName returns the index of the matched key in this list, and the when branches in
     * fromJson use the same numbers. Reordering or inserting a key therefore shifts every branch
     * below it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user",
        "reply_user", "content", "heat", "liked", "like_count", "time", "time_desc",
        "can_delete")

    /**
     * Shared by the String keys id, like_count and time_desc; each caller does its own null check.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val userAdapter: JsonAdapter<PostReply.User> = moshi.adapter(
        PostReply.User::class.java, emptySet(), "user")

    private val replyUserAdapter: JsonAdapter<PostReply.User> = moshi.adapter(
        PostReply.User::class.java, emptySet(), "reply"
    )

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> = moshi.adapter(
        TextWithMarkup::class.java, emptySet(), "textWithMarkup"
    )

    /**
     * Primitive long adapter, reused for both heat and time, just as the boolean adapter below
     * serves both liked and can_delete.
     */
    private val heatAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "heat")

    private val likedAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "liked"
    )

    /**
     * Filled on the first read that lacks reply_user. It is volatile so a constructor stored by
     * one thread is seen by others; two threads racing here each look up the same constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<PostReply>? = null

    override fun fromJson(reader: JsonReader): PostReply {
        reader.beginObject()
        // Starts with all bits set. Clearing bit 2 records that reply_user, the third constructor
        // parameter, was present; a bit left set asks the constructor to use that parameter's
        // default.
        var mask = -1
        var id: String? = null
        var user: PostReply.User? = null
        var replyUser: PostReply.User? = null
        var textWithMark: TextWithMarkup? = null
        var heat: Long? = null
        var liked: Boolean? = null
        var likeCount: String? = null
        var time: Long? = null
        var timeDesc: String? = null
        var canDelete: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails at once with an error naming
                    // the property, the JSON key and the reader path, instead of waiting for the
                    // missing-key check after the loop.
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    user = userAdapter.fromJson(reader)
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader)
                    }
                }
                2 -> {
                    // reply_user is the only key here allowed to hold null. There is no null
                    // check, and the bit is cleared even for an explicit null, so {"reply_user":
                    // null} gives reply = null through the direct constructor.
                    replyUser = replyUserAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    textWithMark = textWithMarkupAdapter.fromJson(reader)
                    if (textWithMark == null) {
                        throw Util.unexpectedNull("textWithMarkup", "content", reader)
                    }
                }
                4 -> {
                    heat = heatAdapter.fromJson(reader)
                    if (heat == null) {
                        throw Util.unexpectedNull("heat", "heat", reader)
                    }
                }
                5 -> {
                    liked = likedAdapter.fromJson(reader)
                    if (liked == null) {
                        throw Util.unexpectedNull("liked", "liked", reader)
                    }
                }
                6 -> {
                    // like_count is read as a String, not a number.
                    likeCount = idAdapter.fromJson(reader)
                    if (likeCount == null) {
                        throw Util.unexpectedNull("likeCount", "like_count", reader)
                    }
                }
                7 -> {
                    time = heatAdapter.fromJson(reader)
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                }
                8 -> {
                    timeDesc = idAdapter.fromJson(reader)
                    if (timeDesc == null) {
                        throw Util.unexpectedNull("timeDesc", "time_desc", reader)
                    }
                }
                9 -> {
                    canDelete = likedAdapter.fromJson(reader)
                    if (canDelete == null) {
                        throw Util.unexpectedNull(
                            "deletable", "can_delete", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // If reply_user is present, -1 and 0xFFFFFFFB gives 0xFFFFFFFB and the plain constructor
        // runs. If it is absent, mask stays -1 with bit 2 set, and the branch below lets PostReply
        // supply its default for reply.
        if (mask == 0xFFFFFFFB.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return PostReply(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                reply = replyUser,
                textWithMarkup = textWithMark ?: throw Util.missingProperty(
                    "textWithMarkup", "content", reader
                ),
                heat = heat ?: throw Util.missingProperty("heat", "heat", reader),
                liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
                likeCount = likeCount ?: throw Util.missingProperty("likeCount",
                    "like_count", reader
                ),
                time = time ?: throw Util.missingProperty("time", "time", reader),
                timeDesc = timeDesc ?: throw Util.missingProperty("timeDesc",
                    "time_desc", reader
                ),
                deletable = canDelete ?: throw Util.missingProperty("deletable",
                    "can_delete", reader
                )
            )
        } else {
            var localConstructor = cachedConstructor
            if (localConstructor == null) {
                // The ten property types in declaration order, followed by the int mask and the
                // marker type that Kotlin adds for constructors with default arguments. Any change
                // to PostReply's parameters must be mirrored here, or the lookup throws
                // NoSuchMethodException.
                localConstructor = PostReply::class.java.getDeclaredConstructor(String::class.java, PostReply.User::class.java,
                    PostReply.User::class.java, TextWithMarkup::class.java, Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            // The same missing-key checks apply here; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                replyUser,
                textWithMark ?: throw Util.missingProperty("textWithMarkup", "content",
                    reader
                ),
                heat ?: throw Util.missingProperty("heat", "heat", reader),
                liked ?: throw Util.missingProperty("liked", "liked", reader),
                likeCount ?: throw Util.missingProperty("likeCount", "like_count", reader),
                time ?: throw Util.missingProperty("time", "time", reader),
                timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", reader),
                canDelete ?: throw Util.missingProperty("deletable", "can_delete", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PostReply?
    ) {
        // A null value is refused rather than written as JSON null; callers that need null wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        // Keys go out under the same names that fromJson accepts.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("reply_user")
        replyUserAdapter.toJson(writer, value.reply)
        writer.name("content")
        textWithMarkupAdapter.toJson(writer, value.textWithMarkup)
        writer.name("heat")
        heatAdapter.toJson(writer, value.heat)
        writer.name("liked")
        likedAdapter.toJson(writer, value.liked)
        writer.name("like_count")
        idAdapter.toJson(writer, value.likeCount)
        writer.name("time")
        heatAdapter.toJson(writer, value.time)
        writer.name("time_desc")
        idAdapter.toJson(writer, value.timeDesc)
        writer.name("can_delete")
        likedAdapter.toJson(writer, value.deletable)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PostReply)"
    }


}
