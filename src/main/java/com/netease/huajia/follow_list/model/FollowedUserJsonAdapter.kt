/*
 * Converts FollowedUser to and from a JSON object through Moshi. fromJson reads keys in any order
 * into local nullable holders, matches names through the options table, and builds the user only
 * after endObject, so the required-field checks see the whole object. toJson writes all five keys
 * in a fixed order. Reading and writing share the same per-type adapters, which are looked up once
 * from the Moshi instance at construction.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION", "ReplaceJavaStaticMethodWithKotlinAnalog",
    "LocalVariableName", "SpellCheckingInspection",
)
class FollowedUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FollowedUser>() {
    /**
     * selectName returns a position in this list, so the order must match the when branches in
     * fromJson: 0 is uid, and so on up to 4 for follower.
     */
    private val options = JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant",
            "follower")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "uid")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "avatarFrame")

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
            "isMyFollower")

    override fun fromJson(reader: JsonReader): FollowedUser {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var isMyFollower: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for uid, name or avatar throws at once rather than leaving the field
                // unset; a repeated key overwrites the earlier value.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid"
                        , reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                // avatar_pendant and follower accept null, and they stay null when the key is
                // absent.
                3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                4 -> isMyFollower = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array whole, so the loop resumes at
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys missing from the object throw here, after the whole object was consumed;
        // for example {"uid":"1","name":"a"} fails on avatar.
        return FollowedUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            avatarFrame = avatarFrame,
            isMyFollower = isMyFollower
        )
    }

    override fun toJson(writer: JsonWriter, value_: FollowedUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        // The nullable fields are written even when null, and the writer drops such a key unless
        // it is set to serialize nulls.
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("follower")
        nullableBooleanAdapter.toJson(writer, value_.isMyFollower)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length of the fixed text, 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FollowedUser").append(')')
    }
}
