/*
 * Reads and writes TextWithMarkup as a JSON object that keeps its markup list under the key
 * entities. Both keys are required: a JSON null throws at once, and a key that never appears
 * throws after the object closes. Each list element is parsed by whatever adapter Moshi supplies
 * for TextMarkup.
 */
package com.netease.huajia.core.model.text

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TextWithMarkupJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TextWithMarkup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "entities")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Asking for List<TextMarkup> as a parameterized type lets Moshi find an element adapter for
   * TextMarkup and wrap it for the list.
   */
  private val markupsAdapter: JsonAdapter<List<TextMarkup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TextMarkup::class.java), emptySet(),
      "markups")

  override fun fromJson(reader: JsonReader): TextWithMarkup? {
    var text: String? = null
    var markups: List<TextMarkup>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        1 -> markups = markupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("markups",
            "entities", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The error names both the Kotlin property markups and the JSON key entities, so a maintainer
    // can search for either.
    return TextWithMarkup(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        markups = markups ?: throw Util.missingProperty("markups", "entities", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TextWithMarkup?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("entities")
    markupsAdapter.toJson(writer, value.markups)
    writer.endObject()
  }

  override fun toString(): String = buildString (36) {
      append("GeneratedJsonAdapter(").append("TextWithMarkup").append(')')
  }
}
