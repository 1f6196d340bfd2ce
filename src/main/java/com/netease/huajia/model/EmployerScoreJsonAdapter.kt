/*
 * Converts EmployerScore to and from a JSON object with the keys title and score. A single
 * nullable String adapter handles both fields in both directions. fromJson applies no
 * required-field checks, so missing keys, null keys and unknown keys are all accepted. toJson
 * throws on a null value and always writes both keys, including null ones.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmployerScoreJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmployerScore>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title", "score")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): EmployerScore {
        reader.beginObject()
        var title: String? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                }

                1 -> {
                    // The JSON key "score" is stored in the Kotlin property value; an input of {}
                    // gives an EmployerScore with both fields null.
                    value = titleAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EmployerScore(
            title = title,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value: EmployerScore?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("score")
        // The value property is written back under the "score" key, so the output can be read
        // again by fromJson.
        titleAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 35) {
        append("GeneratedJsonAdapter(").append("EmployerScore").append(')')
    }
}
