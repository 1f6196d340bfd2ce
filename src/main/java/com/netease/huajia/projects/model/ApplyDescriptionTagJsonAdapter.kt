/*
 * Converts between a JSON object with the keys "desc" and "color" and an ApplyDescriptionTag.
 * fromJson collects both keys into locals in whatever order they arrive and skips any other key.
 * It builds the tag only after the object is closed, and it fails if either key is absent or
 * explicitly null. toJson writes back the same two key names.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplyDescriptionTagJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyDescriptionTag>() {
    /**
     * selectName returns the position of the matched name, and fromJson maps 0 to description and
     * 1 to colorHex. Reordering these names without renumbering the branches would swap the two
     * values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc", "color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "description")

    override fun fromJson(reader: JsonReader): ApplyDescriptionTag {
        var description: String? = null
        var colorHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "desc", reader)
                1 -> colorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorHex", "color", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                  }
            }
          }
        reader.endObject()
        return ApplyDescriptionTag(
                description = description ?: throw Util.missingProperty("description", "desc", reader),
                colorHex = colorHex ?: throw Util.missingProperty("colorHex", "color", reader)
          )
      }

    override fun toJson(writer: JsonWriter, value: ApplyDescriptionTag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
        writer.beginObject()
        writer.name("desc")
        stringAdapter.toJson(writer, value.description)
        writer.name("color")
        stringAdapter.toJson(writer, value.colorHex)
        writer.endObject()
      }

    /**
     * Capacity 41 is the exact length: 21 characters for "GeneratedJsonAdapter(", 19 for
     * "ApplyDescriptionTag" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
          append("GeneratedJsonAdapter(").append("ApplyDescriptionTag").append(')')
      }
}
