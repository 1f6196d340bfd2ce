/*
 * Parses the five unread-count keys into CustomNotificationUnreadCount and writes all five back.
 * While reading, each key that is present clears one bit in a mask. If all five were present, the
 * regular constructor is called. Otherwise the Kotlin default-argument constructor is found by
 * reflection, cached, and given the mask so that the absent fields take their declared defaults.
 */
package com.netease.huajia.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomNotificationUnreadCountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomNotificationUnreadCount>() {
    /**
     * Indices 0 to 4 follow this order, and each index matches bit 0 to 4 of the mask below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comment_count", "like_count", "at_me_count", "system_msg_count", "project_msg_count")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "comment")

    /**
     * The volatile reference makes a constructor found on one thread visible to others. If two
     * threads both look it up, each gets the same constructor, so the repeated lookup is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<CustomNotificationUnreadCount>? = null

    override fun fromJson(reader: JsonReader): CustomNotificationUnreadCount {
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults.
        var mask0 = -1
        // These zeros are only placeholders; for absent keys, the constructor applies the real
        // defaults through the mask.
        var comment = 0
        var like = 0
        var atMe = 0
        var systemMsg = 0
        var projectMsg = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    comment = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
                        "comment_count", reader)
                    // The and clears bit 0 only, leaving the bits of the other fields unchanged.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    like = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like",
                        "like_count", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    atMe = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("atMe",
                        "at_me_count", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    systemMsg = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("systemMsg",
                        "system_msg_count", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    projectMsg = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "projectMsg", "project_msg_count", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xffffffe0 only when bits 0 to 4 have all been cleared, meaning all five
        // keys were seen, so no defaults are needed.
        if (mask0 == 0xffffffe0.toInt()) {
            return CustomNotificationUnreadCount(
                comment = comment,
                like = like,
                atMe = atMe,
                systemMsg = systemMsg,
                projectMsg = projectMsg
            )
        }
        // The reflective signature is five ints, an int mask and the marker type, and it must
        // match the data class's five constructor parameters.
        val localConstructor: Constructor<CustomNotificationUnreadCount> =
            this.constructorRef ?: CustomNotificationUnreadCount::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // Example: with only "like_count" present, the mask is -1 and not 2, which is 0xfffffffd,
        // so comment, atMe, systemMsg and projectMsg take their defaults. The trailing null fills
        // the marker parameter.
        return localConstructor.newInstance(comment, like, atMe, systemMsg, projectMsg, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: CustomNotificationUnreadCount?) {
        // A null value throws rather than writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment_count")
        this.intAdapter.toJson(writer, value.comment)
        writer.name("like_count")
        this.intAdapter.toJson(writer, value.like)
        writer.name("at_me_count")
        this.intAdapter.toJson(writer, value.atMe)
        writer.name("system_msg_count")
        this.intAdapter.toJson(writer, value.systemMsg)
        writer.name("project_msg_count")
        this.intAdapter.toJson(writer, value.projectMsg)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CustomNotificationUnreadCount)"
}
