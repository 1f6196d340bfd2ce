/*
 * Converts ReplyUser to and from a JSON object with the keys uid, avatar, name and following. Both
 * directions use one String adapter for the three text fields and one nullable Boolean adapter,
 * both taken from the Moshi instance at construction. Reading accepts the keys in any order, holds
 * them in locals and builds the object only after the closing brace.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReplyUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReplyUser>() {
    /**
     * The order of the keys fixes the indices that selectName returns: uid is 0, avatar 1, name 2,
     * following 3, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", 
            "avatar", "name", "following")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    /**
     * The boxed Boolean type lets a JSON null pass through as null instead of failing.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isMyFan")

    override fun toJson(writer: JsonWriter, value: ReplyUser?) {
        if (value == null) {
            // Null values are rejected; callers must wrap this adapter with nullSafe to write
            // them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("following")
        booleanAdapter.toJson(writer, value.isMyFan)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReplyUser {
        reader.beginObject()
        var uid: String? = null
        var avatar: String? = null
        var name: String? = null
        var isMyFan: Boolean? = null
        while (reader.hasNext()) {
            // If a key appears twice, the last value read wins.
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> avatar = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                2 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                // There is no null check, so a null or absent following leaves isMyFan null.
                3 -> isMyFan = booleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported only here, after the whole object is read; for
        // example, {"uid":"1","name":"a"} fails on avatar.
        return ReplyUser(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                isMyFan = isMyFan
        )
    }

    /**
     * Capacity 31 exactly fits "GeneratedJsonAdapter(" (21), "ReplyUser" (9) and ")" (1).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ReplyUser").append(')')
    }
}
