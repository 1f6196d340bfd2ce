/*
 * Reads and writes EmojiConfig with Moshi's streaming reader and writer. The categories array is
 * handed to a list adapter obtained from the Moshi instance.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EmojiConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EmojiConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories")

  /**
   * The type is built with Types.newParameterizedType because List<EmojiType> loses its element
   * type at runtime.
   */
  private val emojiTypesAdapter: JsonAdapter<List<EmojiType>?> =
      moshi.adapter<List<EmojiType>?>(Types.newParameterizedType(List::class.java,
      EmojiType::class.java), emptySet(), "emojiTypes")

  override fun fromJson(reader: JsonReader): EmojiConfig {
    // This stays null when the key is absent, so an object without categories still parses.
    var emojiTypes: List<EmojiType>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // Only categories is recognised; every other key is skipped, so extra fields do not break
        // parsing.
        0 -> emojiTypes = this.emojiTypesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmojiConfig(
        emojiTypes = emojiTypes
    )
  }

  override fun toJson(writer: JsonWriter, value_: EmojiConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    this.emojiTypesAdapter.toJson(writer, value_.emojiTypes)
    writer.endObject()
  }

  /**
   * The capacity of 33 is exactly the length of the built label, so the buffer never has to grow.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("EmojiConfig").append(')')
  }
}
