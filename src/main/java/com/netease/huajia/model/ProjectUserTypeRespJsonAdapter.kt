/*
 * Converts ProjectUserTypeResp to and from a JSON object with a single user_type key. fromJson
 * keeps the last user_type value and skips every other name, and toJson writes the key back
 * through the same integer adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProjectUserTypeRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectUserTypeResp>() {
    /**
     * selectName returns 0 for user_type and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_type")

    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "userType")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProjectUserTypeResp").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectUserTypeResp {
        // Stays null when user_type is absent or null, so both cases give userType = null.
        var userType: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> userType = integerAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProjectUserTypeResp(
                userType = userType
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectUserTypeResp?) {
        // Callers that may pass null must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_type")
        integerAdapter.toJson(writer, value_.userType)
        writer.endObject()
    }
}
