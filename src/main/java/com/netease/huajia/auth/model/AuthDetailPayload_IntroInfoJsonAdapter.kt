/*
 * Converts the IntroInfo section between JSON and its Kotlin type, which holds two optional
 * strings, tips and introduction. One nullable String adapter reads and writes both, and unknown
 * keys are skipped.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AuthDetailPayload_IntroInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload.IntroInfo>() {
    /**
     * selectName returns 0 for "tips" and 1 for "introduction", the indices that fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tips", "introduction")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tips")

    override fun fromJson(reader: JsonReader): AuthDetailPayload.IntroInfo {
        var tips: String? = null
        var introduction: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tips = stringAdapter.fromJson(reader)
                // An absent or null "introduction" leaves introduction null. No check requires
                // either field to be present.
                1 -> introduction = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload.IntroInfo(
            tips = tips,
            introduction = introduction,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload.IntroInfo?) {
        // A null IntroInfo throws instead of writing JSON null. Wrap the adapter with nullSafe()
        // wherever the section may be missing.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        stringAdapter.toJson(writer, value_.tips)
        writer.name("introduction")
        stringAdapter.toJson(writer, value_.introduction)
        writer.endObject()
    }

    /**
     * 49 = 21 for the prefix + 27 for "AuthDetailPayload.IntroInfo" + 1 for ')', the exact length
     * of the result.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload.IntroInfo").append(')')
    }
}
