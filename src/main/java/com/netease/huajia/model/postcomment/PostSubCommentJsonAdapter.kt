/*
 * Converts PostSubComment to and from JSON by key name, passing each field to an adapter taken
 * from the supplied Moshi. Reading walks the object once, matching keys against a fixed option
 * list and gathering values into locals. A bit mask records whether the defaulted reply parameter
 * appeared. If reply appeared, the ordinary constructor is called; otherwise a default-argument
 * constructor found by reflection lets Kotlin fill the default. Writing emits the four keys in a
 * fixed order.
 */
package com.netease.huajia.model.postcomment

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostSubCommentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostSubComment>() {
    /**
     * The index of each name here picks the when branch in fromJson: 0 id, 1 user, 2 reply_user, 3
     * content.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "reply_user",
        "content")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val userAdapter: JsonAdapter<UserForPostSubComment> =
        moshi.adapter(UserForPostSubComment::class.java, emptySet(), "user")

    private val replyAdapter: JsonAdapter<UserForPostSubComment?> =
        moshi.adapter(UserForPostSubComment::class.java, emptySet(), "reply")

    private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
        moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

    /**
     * Caches the reflective constructor lookup so it runs once in the common case; volatile makes
     * a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<PostSubComment>? = null

    override fun fromJson(reader: JsonReader): PostSubComment {
        var id: String? = null
        var user: UserForPostSubComment? = null
        var reply: UserForPostSubComment? = null
        var textWithMarkup: TextWithMarkup? = null
        // All bits set means each defaulted parameter still takes its default; bit 2 (value 4)
        // stands for reply, the third parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value both, so extra fields in the input
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                }
                2 -> {
                    reply = replyAdapter.fromJson(reader)
                    // Clear the default bit of the optional reply parameter
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    textWithMarkup = textWithMarkupAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textWithMarkup", "content", reader)
                }
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is -1 and ~4 = -5, meaning reply was present and no default is
        // needed.
        if (mask0 == -5) {
            return PostSubComment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                reply = reply,
                textWithMarkup = textWithMarkup ?: throw Util.missingProperty("textWithMarkup",
                    "content", reader)
            )
        } else {
            // The two trailing parameters, the int mask and the marker, match the synthetic
            // constructor Kotlin emits for parameters with defaults.
            @Suppress("UNCHECKED_CAST") val localConstructor = constructorRef ?: PostSubComment::class.java.getDeclaredConstructor(String::class.java, UserForPostSubComment::class.java, UserForPostSubComment::class.java, TextWithMarkup::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                reply,
                textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", reader),
                mask0,
                /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Every key, reply_user included, is always written; a null value_ is refused rather than
     * emitted as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PostSubComment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("user")
        userAdapter.toJson(writer, value_.user)

        writer.name("reply_user")
        replyAdapter.toJson(writer, value_.reply)

        writer.name("content")
        textWithMarkupAdapter.toJson(writer, value_.textWithMarkup)

        writer.endObject()
    }

    /**
     * The capacity of 36 is the exact length of GeneratedJsonAdapter(PostSubComment).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PostSubComment").append(')')
    }
}
