/*
 * Converts OvsApplyDetailPayload.OverseasOfficialIntro to and from JSON with two optional string
 * keys, content and site. Nothing is required, so an empty object reads as an intro with both
 * fields null, and unknown keys are skipped; toJson writes both keys every time.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.auth.model.OvsApplyDetailPayload.OverseasOfficialIntro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OvsApplyDetailPayload_OverseasOfficialIntroJsonAdapter(moshi: Moshi) : JsonAdapter<OverseasOfficialIntro>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "site")

    /**
     * One nullable String adapter covers both keys, and with no required field there is no Util
     * error helper here.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): OverseasOfficialIntro {
        var content: String? = null
        var site: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and an absent key both leave the field null, so the result cannot
                // tell them apart.
                0 -> content = nullableStringAdapter.fromJson(reader)
                1 -> site = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OverseasOfficialIntro(
            content = content,
            site = site,
        )
    }

    override fun toJson(writer: JsonWriter, value: OverseasOfficialIntro?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("site")
        nullableStringAdapter.toJson(writer, value.site)
        writer.endObject()
    }

    /**
     * 65 is the exact length: 21 for the prefix, 43 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("OvsApplyDetailPayload.OverseasOfficialIntro").append(')')
    }
}
