/*
 * Maps SubCommentUser to and from a JSON object with two required string keys, uid and name, and
 * parses both through a single String adapter taken from Moshi.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubCommentUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubCommentUser>() {
    /**
     * The index selectName returns, 0 for uid and 1 for name, picks the when branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "uid")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SubCommentUser").append(')')
    }

    /**
     * Order of keys does not matter, and a later duplicate overwrites an earlier one. Unrecognised
     * keys are skipped. A null value fails at once through unexpectedNull, and an absent key fails
     * after endObject through missingProperty.
     */
    override fun fromJson(reader: JsonReader): SubCommentUser {
        var uid: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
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
        return SubCommentUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * Passing null throws rather than emitting JSON null, so nullable use needs nullSafe; output
     * always has uid before name.
     */
    override fun toJson(writer: JsonWriter, user: SubCommentUser?) {
        if (user == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, user.uid)
        writer.name("name")
        stringAdapter.toJson(writer, user.name)
        writer.endObject()
    }
}
