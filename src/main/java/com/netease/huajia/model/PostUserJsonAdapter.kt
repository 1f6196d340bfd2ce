/*
 * Converts PostUser to and from a JSON object through Moshi. One String delegate serves uid, name
 * and avatar, and a nullable Boolean delegate serves followed. fromJson gathers the fields in any
 * key order, rejects nulls in the three strings, and checks after the object closes that each
 * string was present. toJson writes the four keys back in declaration order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostUserJsonAdapter(moshi: Moshi) : JsonAdapter<PostUser>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val booleanAdapter: JsonAdapter<Boolean?>

    override fun fromJson(reader: JsonReader): PostUser? {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var followed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName maps uid, name, avatar and followed to 0 through 3; any other key gives
            // -1.
            when (reader.selectName(this.options)) {
                0 -> {
                    uid = this.stringAdapter.fromJson(reader)
                    // Each string field fails at once on a null value, naming both the property
                    // and the JSON key.
                    if (uid == null) throw Util.unexpectedNull(
                        "uid",
                        "uid",
                        reader
                    )
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }
                2 -> {
                    avatar = this.stringAdapter.fromJson(reader)
                    if (avatar == null) throw Util.unexpectedNull(
                        "avatar",
                        "avatar",
                        reader
                    )
                }
                // followed may be absent or null; either way it stays null in the result.
                3 -> followed = this.booleanAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unknown key, so its name is skipped before
                    // its value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in order uid, name, then avatar, so only the first missing one
        // is reported.
        if (uid == null) throw Util.missingProperty("uid", "uid", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        return if (avatar == null) throw Util.missingProperty("avatar", "avatar", reader) else PostUser(
            uid,
            name,
            avatar,
            followed
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostUser?) {
        // Null is refused outright; callers that need nullable output wrap this adapter in
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        this.stringAdapter.toJson(writer, value_.avatar)
        writer.name("followed")
        this.booleanAdapter.toJson(writer, value_.followed)
        writer.endObject()
    }

    override fun toString(): String {
        // 30 is the exact length: 21 characters of prefix, 8 for PostUser and 1 for the closing
        // parenthesis.
        val capacity: Int = 30
        val builder = StringBuilder(capacity)
        return builder.append("GeneratedJsonAdapter(").append("PostUser").append(')').toString()
    }

    init {
        val options = JsonReader.Options.of("uid", "name", "avatar", "followed")
        this.options = options
        // The delegate is named after uid but is shared by all three string fields.
        this.stringAdapter = moshi.adapter(String::class.java, emptySet<Annotation>(), "uid")
        this.booleanAdapter = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")
    }
}
