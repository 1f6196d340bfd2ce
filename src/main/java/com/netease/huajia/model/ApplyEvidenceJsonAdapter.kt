/*
 * Converts ApplyEvidence to and from a JSON object with the keys uid, status, update_time,
 * file_url, id and add_time, every one required and non-null. The adapters come from Moshi once,
 * at construction, and are shared by type: one string adapter serves uid, file_url and id, and one
 * long adapter serves both timestamps. fromJson holds each value in a nullable local and builds
 * the object only after the JSON object closes. toJson writes the six keys in the same order as
 * the options list.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplyEvidenceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApplyEvidence>() {
    /**
     * selectName returns the index in this list, 0 for uid through 5 for add_time, or -1 for any
     * other key, so this order must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "status", "update_time", "file_url", "id", "add_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updateTime")

    /**
     * 35 is the exact length of the result: 21 prefix characters, 13 for ApplyEvidence and 1 for
     * the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ApplyEvidence").append(')')
    }


    public override fun fromJson(reader: JsonReader): ApplyEvidence {
        var uid: String? = null
        var status: Int? = null
        var updateTime: Long? = null
        var fileUrl: String? = null
        var id: String? = null
        var addTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order. A repeated key overwrites the earlier value, and an
            // explicit JSON null throws at once.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                2 -> updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateTime", "update_time", reader)
                3 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl", "file_url", reader)
                4 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                5 -> addTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addTime", "add_time", reader)
            }
        }
        reader.endObject()
        // Absent keys fail here in argument order, so an object holding only uid and status
        // reports updateTime as missing.
        return ApplyEvidence(uid = uid ?: throw Util.missingProperty("uid", "uid", reader), status = status ?: throw Util.missingProperty("status", "status", reader), updateTime = updateTime ?: throw Util.missingProperty("updateTime", "update_time", reader), fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader), id = id ?: throw Util.missingProperty("id", "id", reader), addTime = addTime ?: throw Util.missingProperty("addTime", "add_time", reader))
    }


    public override fun toJson(writer: JsonWriter, value_: ApplyEvidence?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("status")
        intAdapter.toJson(writer, Integer.valueOf(value_.status))
        writer.name("update_time")
        longAdapter.toJson(writer, java.lang.Long.valueOf(value_.updateTime))
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("add_time")
        longAdapter.toJson(writer, java.lang.Long.valueOf(value_.addTime))
        writer.endObject()
    }
}
