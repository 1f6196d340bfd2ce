/*
 * Converts UserScore to and from a JSON object with the keys "title" and "score", using one
 * nullable string adapter for both fields. fromJson walks the object's names and stores each known
 * one in a local. It skips any other name, then builds the object. toJson writes both keys in a
 * fixed order and emits JSON null for absent values.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserScoreJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserScore>() {
    /**
     * Each name's index here picks its branch in fromJson ("title" is 0, "score" is 1), so
     * reordering these names without updating the when would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "score")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    override fun fromJson(reader: JsonReader): UserScore {
        var title: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> value = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key leaves its field null, so the input {} yields UserScore(null, null)
        // instead of an error.
        return UserScore(
            title = title,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value: UserScore?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("score")
        // The property is named value but is written back under "score", matching the key that
        // fromJson reads.
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UserScore").append(')')
    }
}
