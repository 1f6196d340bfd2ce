/*
 * Converts SubComment to and from a JSON object with the keys id, user, reply_user and content,
 * and hands each value to an adapter obtained from the given Moshi instance. fromJson accepts the
 * keys in any order and rejects a required value that is null or absent. It also records in a bit
 * mask whether reply_user appeared, which decides between the plain constructor and the reflective
 * defaults constructor. toJson writes the same four keys back in a fixed order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubCommentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubComment>() {
    /**
     * selectName returns indexes 0 to 3 in this key order, and the when branches in fromJson rely
     * on it; the JSON key content fills the textWithMarkup property and reply_user fills reply.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "reply_user",
            "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val userAdapter: JsonAdapter<SubCommentUser> =
            moshi.adapter<SubCommentUser>(SubCommentUser::class.java, emptySet(), "user")

    private val replyAdapter: JsonAdapter<SubCommentReply?> =
            moshi.adapter<SubCommentReply?>(SubCommentReply::class.java, emptySet(), "reply")

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
            moshi.adapter<TextWithMarkup>(TextWithMarkup::class.java, emptySet(),
            "textWithMarkup")

    /**
     * Looked up only when an object arrives without reply_user, then reused; volatile so a value
     * stored by one thread is seen by others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SubComment>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SubComment").append(')')
    }

    override fun fromJson(reader: JsonReader): SubComment {
        var id: String? = null
        var user: SubCommentUser? = null
        var reply: SubCommentReply? = null
        var textWithMarkup: TextWithMarkup? = null
        // All bits start set; bit 2, value 4, belongs to the reply parameter and is cleared once
        // reply_user is read, so a present key leaves -5 and an absent key leaves -1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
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
                    // There is no null check here, so an explicit "reply_user": null still counts
                    // as present and yields reply = null instead of the default.
                    reply = replyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    textWithMarkup = textWithMarkupAdapter.fromJson(reader)
                    if (textWithMarkup == null) {
                        throw Util.unexpectedNull("textWithMarkup", "content", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if the input has reply_user the mask is -5 and the direct call runs; without it
        // the mask stays -1, and the defaults constructor lets SubComment apply its own default
        // for reply.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SubComment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                reply = reply,
                textWithMarkup = textWithMarkup ?: throw
                        Util.missingProperty("textWithMarkup", "content", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SubComment> = this.constructorRef ?:
            SubComment::class.java.getDeclaredConstructor(String::class.java,
                    SubCommentUser::class.java, SubCommentReply::class.java,
                    TextWithMarkup::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                reply,
                textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, comment: SubComment?) {
        if (comment == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, comment.id)
        writer.name("user")
        userAdapter.toJson(writer, comment.user)
        writer.name("reply_user")
        replyAdapter.toJson(writer, comment.reply)
        writer.name("content")
        textWithMarkupAdapter.toJson(writer, comment.textWithMarkup)
        writer.endObject()
    }
}
