/*
 * Converts UserForPostSubComment to and from a JSON object with the keys uid and name. Both fields
 * are strings, so one shared string adapter serves both. With no defaulted parameters, the
 * constructor is called directly.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UserForPostSubCommentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserForPostSubComment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    override fun fromJson(reader: JsonReader): UserForPostSubComment {
        var uid: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key present with a null value throws at once; a key never seen leaves its local
            // null, which throws after endObject.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
                    "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
            }
        }
        reader.endObject()
        return UserForPostSubComment(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * Writes uid and then name; passing null throws, so callers who need null output must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UserForPostSubComment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.endObject()
    }

    /**
     * 43 is the exact length of GeneratedJsonAdapter(UserForPostSubComment).
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UserForPostSubComment").append(')')
    }
}
