/*
 * Maps a JSON object with uid, name and avatar strings to a YunxinAccountUser and back. Each key
 * is read through one shared String adapter into a nullable local, and the object is built only
 * after the closing brace. All three keys must be present and non-null, or a Moshi exception is
 * thrown.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YunxinAccountUserJsonAdapter(moshi: Moshi) : JsonAdapter<YunxinAccountUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    override fun toString(): String = "GeneratedJsonAdapter(YunxinAccountUser)"

    override fun fromJson(reader: JsonReader): YunxinAccountUser {
        reader.beginObject()

        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it and its value
                -1 -> reader.skipName().also { reader.skipValue() }
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
            }
        }
        reader.endObject()

        return YunxinAccountUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader)
        )
    }

    override fun toJson(writer: JsonWriter, user: YunxinAccountUser?) {
        if (user == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Output always contains all three keys in the order uid, name, avatar, whatever order
        // they were read in.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, user.uid)
        writer.name("name")
        stringAdapter.toJson(writer, user.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, user.avatar)
        writer.endObject()
    }
}
