/*
 * Maps a TagFilter to and from a JSON object whose text and value keys both hold strings, with one
 * String adapter shared between them. fromJson gathers the keys in any order, skips unknown ones
 * and builds the filter after endObject. toJson writes text before value.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [TagFilter].
 */
public class TagFilterJsonAdapter(moshi: Moshi) : JsonAdapter<TagFilter>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  public override fun fromJson(reader: JsonReader): TagFilter {
      reader.beginObject()
      var text: String? = null
      var value: String? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
              // Both an explicit null and an absent value throw, so a parsed filter carries two
              // non-null strings.
              1 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
              else -> Unit // no-op
          }
      }
      reader.endObject()
      return com.netease.huajia.model.TagFilter(
          text = text ?: throw Util.missingProperty("text", "text", reader),
          value = value ?: throw Util.missingProperty("value__", "value", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: TagFilter?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  /**
   * 31 is the exact length: 21 prefix characters, 9 for TagFilter and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TagFilter").append(')') }
}
