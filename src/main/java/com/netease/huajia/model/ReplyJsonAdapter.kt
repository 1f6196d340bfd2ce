/*
 * Converts a Reply to and from a JSON object through delegate adapters looked up from Moshi once,
 * at construction. fromJson reads the object key by key into locals and records in mask which of
 * the four defaulted constructor parameters appeared. A required key holding null fails at once,
 * while a required key that never appears fails only after the object is closed. When all four
 * defaulted keys appeared it calls the primary constructor; otherwise it calls Kotlin's
 * default-argument constructor by reflection, cached in constructorRef.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * moshi is only a constructor parameter, used to fetch the delegates; no field keeps it.
 */
class ReplyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Reply>() {
    /**
     * selectName returns a key's position in this list and fromJson's when branches match on those
     * positions, so adding or reordering a key means renumbering the branches; the last three keys
     * are the Kotlin property names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "user",
            "reply_user",
            "content",
            "heat",
            "liked",
            "like_count",
            "time",
            "time_desc",
            "can_delete",
            "localUserId",
            "postId",
            "commentId"
        )
    /**
     * Shared by id, like_count and time_desc; a null it returns is turned into an unexpectedNull
     * error in fromJson.
     */
    private val stringAdapter2: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )
    private val userAdapter: JsonAdapter<ReplyUser> = moshi.adapter(ReplyUser::class.java, emptySet(), "user")
    /**
     * Typed as nullable so a JSON null for reply_user is kept, unlike user, where null throws.
     */
    private val replyUserAdapter: JsonAdapter<ReplyUser?> = moshi.adapter(ReplyUser::class.java, emptySet(), "reply")
    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> = moshi.adapter(
        TextWithMarkup::class.java,
        emptySet(),
        "textWithMarkup"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "heat"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "liked"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "localUserId"
    )

    /**
     * Caches the reflective constructor across calls; Volatile makes one thread's write visible to
     * others, and threads racing on the first lookup just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Reply>? = null

    override fun fromJson(reader: JsonReader): Reply {
        // Each local stays null until its key is read, so null at the end means the key was
        // absent; a repeated key overwrites the earlier value.
        var localId = null as String?
        var user = null as ReplyUser?
        var reply = null as ReplyUser?
        var textWithMarkup = null as TextWithMarkup?
        var heat = null as Long?
        var liked = null as Boolean?
        var likeCount = null as String?
        var time = null as Long?
        var timeDesc = null as String?
        var canDelete = null as Boolean?
        var localUserId = null as String?
        var postId = null as String?
        var commentId = null as String?

        reader.beginObject()
        // Starts with every bit set; bit i is cleared when defaulted parameter i is read (2 for
        // reply, 10 to 12 for the last three), and bits still set tell the default-argument
        // constructor which parameters to default.
        var mask = -1
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    // Unknown keys (selectName gives -1) are consumed name and value, keeping the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key throws here, naming both the Kotlin property and
                // the JSON key.
                0 -> localId = stringAdapter2.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> user = userAdapter.fromJson(reader) ?:  throw Util.unexpectedNull(
                    "user",
                    "user",
                    reader
                )
                2 -> {
                    // Clears bit 2; an explicit null still counts as present, so reply is passed
                    // as null rather than defaulted.
                    mask = mask and 0xfffffffb.toInt()
                    reply = replyUserAdapter.fromJson(reader)
                }
                3 -> textWithMarkup = textWithMarkupAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textWithMarkup",
                    "content",
                    reader
                )
                4 -> heat = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "heat",
                    "heat",
                    reader
                )
                5 -> liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "liked",
                    "liked",
                    reader
                )
                6 -> likeCount = stringAdapter2.fromJson(reader) ?: throw Util.unexpectedNull(
                    "likeCount",
                    "like_count",
                    reader
                )
                7 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "time",
                    "time",
                    reader
                )
                8 -> timeDesc = stringAdapter2.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timeDesc",
                    "time_desc",
                    reader
                )
                9 -> canDelete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deletable",
                    "can_delete",
                    reader
                )
                10 -> {
                    // Bits 10, 11 and 12 match the parameter positions of localUserId, postId and
                    // commentId.
                    mask = mask and 0xfffffbff.toInt()
                    localUserId = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    mask = mask and 0xfffff7ff.toInt()
                    postId = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    mask = mask and 0xffffefff.toInt()
                    commentId = nullableStringAdapter.fromJson(reader)
                }
            }
        }

        reader.endObject()

        // All optional properties present: call the primary constructor directly
        if (mask == 0xffffe3fb.toInt()) {
            // 0xffffe3fb is -1 with bits 2, 10, 11 and 12 cleared, so this runs only when all four
            // defaulted keys appeared; a missing required key still throws missingProperty.
            return Reply(
                localId ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                reply,
                textWithMarkup ?: throw Util.missingProperty(
                    "textWithMarkup",
                    "content",
                    reader
                ),
                heat ?: throw Util.missingProperty("heat", "heat", reader),
                liked ?: throw Util.missingProperty("liked", "liked", reader),
                likeCount ?: throw Util.missingProperty(
                    "likeCount",
                    "like_count",
                    reader
                ),
                time ?: throw Util.missingProperty("time", "time", reader),
                timeDesc ?: throw Util.missingProperty(
                    "timeDesc",
                    "time_desc",
                    reader
                ),
                canDelete ?: throw Util.missingProperty(
                    "deletable",
                    "can_delete",
                    reader
                ),
                localUserId,
                postId,
                commentId
            )
        } else {
            var constructorRef = constructorRef
            if (constructorRef == null) {
                // The synthetic constructor Kotlin emits for default arguments takes the thirteen
                // properties, then an Int bitmask and a DefaultConstructorMarker.
                constructorRef = Reply::class.java.getDeclaredConstructor(
                    String::class.java,
                    ReplyUser::class.java,
                    ReplyUser::class.java,
                    TextWithMarkup::class.java,
                    Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructorRef
            }
            // Order must match the constructor's parameters exactly. Example: with reply_user and
            // postId present but localUserId and commentId absent, mask is 0xfffff7fb, so bits 10
            // and 12 stay set and those two take their default of null.
            val result: Array<Any?> = arrayOf(
                localId ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                reply,
                textWithMarkup ?: throw Util.missingProperty(
                    "textWithMarkup",
                    "content",
                    reader
                ),
                heat ?: throw Util.missingProperty("heat", "heat", reader),
                liked ?: throw Util.missingProperty("liked", "liked", reader),
                likeCount ?: throw Util.missingProperty(
                    "likeCount",
                    "like_count",
                    reader
                ),
                time ?: throw Util.missingProperty("time", "time", reader),
                timeDesc ?: throw Util.missingProperty(
                    "timeDesc",
                    "time_desc",
                    reader
                ),
                canDelete ?: throw Util.missingProperty(
                    "deletable",
                    "can_delete",
                    reader
                ),
                localUserId,
                postId,
                commentId,
                mask,
                null
            )
            // The trailing null fills the marker parameter; an exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException.
            return constructorRef!!.newInstance(*result)
        }

    }

    override fun toJson(writer: JsonWriter, reply: Reply?) {
        // A null Reply is refused; callers needing nullable output wrap this adapter with
        // nullSafe().
        reply ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys go out in options order, the last three under their Kotlin names, so fromJson can
        // read back every key written here.
        writer.beginObject()
        writer.name("id")
        stringAdapter2.toJson(writer, reply.id)
        writer.name("user")
        userAdapter.toJson(writer, reply.user)
        writer.name("reply_user")
        replyUserAdapter.toJson(writer, reply.reply)
        writer.name("content")
        textWithMarkupAdapter.toJson(writer, reply.textWithMarkup)
        writer.name("heat")
        longAdapter.toJson(writer, reply.heat)
        writer.name("liked")
        booleanAdapter.toJson(writer, reply.liked)
        writer.name("like_count")
        stringAdapter2.toJson(writer, reply.likeCount)
        writer.name("time")
        longAdapter.toJson(writer, reply.time)
        writer.name("time_desc")
        stringAdapter2.toJson(writer, reply.timeDesc)
        writer.name("can_delete")
        booleanAdapter.toJson(writer, reply.deletable)
        writer.name("localUserId")
        nullableStringAdapter.toJson(writer, reply.localUserId)
        writer.name("postId")
        nullableStringAdapter.toJson(writer, reply.postId)
        writer.name("commentId")
        nullableStringAdapter.toJson(writer, reply.commentId)
        writer.endObject()

    }

    /**
     * 27 is the exact length of GeneratedJsonAdapter(Reply): 20 + 1 + 5 + 1.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Reply").append(')')
    }

}
