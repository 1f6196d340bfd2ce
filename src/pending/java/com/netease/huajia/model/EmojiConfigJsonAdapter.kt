/*
 * Converts EmojiConfig to and from a JSON object with the single key "categories", which holds a
 * list of EmojiType. The list adapter is built once from Moshi for the parameterized type
 * List<EmojiType>, and Moshi resolves the adapter used for each element.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class EmojiConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EmojiConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories")

  private val emojiTypesAdapter: JsonAdapter<List<EmojiType>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmojiType::class.java),
      emptySet(), "emojiTypes")

  public override fun fromJson(reader: JsonReader): EmojiConfig {
    var emojiTypes: List<EmojiType>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here. A JSON null, a missing key and a skipped unknown key all
        // leave emojiTypes null, and the constructor accepts that.
        0 -> emojiTypes = emojiTypesAdapter.fromJson(reader)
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

  public override fun toJson(writer: JsonWriter, value_: EmojiConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    emojiTypesAdapter.toJson(writer, value_.emojiTypes)
    writer.endObject()
  }

  /**
   * The capacity of 33 is 21 for the prefix, 11 for "EmojiConfig" and 1 for ")".
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("EmojiConfig").append(')')
    }
}
