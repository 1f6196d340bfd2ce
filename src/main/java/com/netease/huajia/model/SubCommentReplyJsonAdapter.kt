/*
 * Reads and writes SubCommentReply as a JSON object whose string keys uid and name are both
 * required, and one String adapter from Moshi serves both values.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubCommentReplyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubCommentReply>() {
    /**
     * selectName returns 0 for uid and 1 for name, and the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "uid")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SubCommentReply").append(')')
    }

    /**
     * Keys may come in any order and a repeated key keeps its last value. Unknown keys are
     * skipped. An explicit null throws through unexpectedNull, and a key still missing once the
     * object ends throws through missingProperty.
     */
    override fun fromJson(reader: JsonReader): SubCommentReply {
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
        return SubCommentReply(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null, so callers that need nulls must wrap this
     * adapter with nullSafe; keys are always written uid first, then name.
     */
    override fun toJson(writer: JsonWriter, reply: SubCommentReply?) {
        if (reply == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, reply.uid)
        writer.name("name")
        stringAdapter.toJson(writer, reply.name)
        writer.endObject()
    }
}
