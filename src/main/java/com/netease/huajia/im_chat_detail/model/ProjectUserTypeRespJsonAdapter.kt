/*
 * Reads and writes ProjectUserTypeResp as a JSON object with the single key user_type, delegating
 * the number to Moshi's boxed Int adapter. Nothing here is required: a missing key, an explicit
 * null or an empty object all yield userType = null, and unknown keys are skipped.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * 自动生成
 */
class ProjectUserTypeRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectUserTypeResp>() {
    public override fun toString(): kotlin.String = buildString(21 + 19 +
        1) {
        append("GeneratedJsonAdapter(").append("ProjectUserTypeResp").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("user_type")

    /**
     * javaObjectType requests the boxed Integer adapter, because the field is nullable and the
     * primitive int adapter would reject null.
     */
    private val userTypeAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "userType")

    override fun fromJson(reader: JsonReader): ProjectUserTypeResp {
        var userType_: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Read the next value according to the reader options definition.
                    // Save the value into local fields.
                    userType_ = this.userTypeAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()


        // No missing-property check comes before this, because userType is nullable and null is an
        // accepted default.
        return ProjectUserTypeResp(
            userType = userType_
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProjectUserTypeResp?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_type")
        this.userTypeAdapter.toJson(writer, value.userType)
        writer.endObject()
    }
}
