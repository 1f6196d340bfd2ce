/*
 * Converts LocalMemeCategoryPayloads to and from a JSON object with a single categories key,
 * handing the list to a Moshi adapter built at construction. Unlike DbMemePayloadsJsonAdapter, it
 * has no missing-property or null check, so an absent or null categories key simply yields a null
 * list.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.model.EmojiType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class LocalMemeCategoryPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocalMemeCategoryPayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories")

  private val emojiTypesAdapter: JsonAdapter<List<EmojiType>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmojiType::class.java), emptySet(),
      "emojiTypes")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LocalMemeCategoryPayloads").append(')') }

  public override fun fromJson(reader: JsonReader): LocalMemeCategoryPayloads {
    var emojiTypes: List<EmojiType>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is stored directly because the property is nullable, and a repeated key
        // keeps the last value read.
        0 -> emojiTypes = emojiTypesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalMemeCategoryPayloads(
        emojiTypes = emojiTypes
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LocalMemeCategoryPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    // The categories key is written even when the list is null, which leaves the null case to the
    // list adapter.
    emojiTypesAdapter.toJson(writer, value_.emojiTypes)
    writer.endObject()
  }
}
