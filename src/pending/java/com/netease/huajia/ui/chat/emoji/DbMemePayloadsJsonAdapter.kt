/*
 * Reads and writes DbMemePayloads JSON objects, mapping the JSON key memes onto the
 * categoryToMemes property. The child adapters for the category list and the nested map are built
 * once from Moshi at construction and reused. fromJson gathers both values in one pass over the
 * object and skips unknown keys. It fails unless both keys were present and non-null. toJson
 * writes categories and then memes.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.model.EmojiType
import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DbMemePayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<DbMemePayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories", "memes")

  private val categoriesAdapter: JsonAdapter<List<EmojiType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmojiType::class.java), emptySet(),
      "categories")

  /**
   * The nested parameterized type makes Moshi supply a map adapter whose values are lists of
   * MemeMsgData. The last argument is the Kotlin property name, not the JSON key.
   */
  private val categoryToMemesAdapter: JsonAdapter<Map<String, List<MemeMsgData>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java,
      MemeMsgData::class.java)), emptySet(), "categoryToMemes")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DbMemePayloads").append(')') }

  public override fun fromJson(reader: JsonReader): DbMemePayloads {
    var categories: List<EmojiType>? = null
    var categoryToMemes: Map<String, List<MemeMsgData>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories",
            "categories", reader)
        // An explicit null for memes throws here, naming both the property and the JSON key,
        // because the property is non-null.
        1 -> categoryToMemes = categoryToMemesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryToMemes",
            "memes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null at this point and throws missingProperty; for
    // example, an object holding only categories fails on memes.
    return DbMemePayloads(
        categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
        categoryToMemes = categoryToMemes ?: throw Util.missingProperty("categoryToMemes", "memes",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DbMemePayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    categoriesAdapter.toJson(writer, value_.categories)
    writer.name("memes")
    categoryToMemesAdapter.toJson(writer, value_.categoryToMemes)
    writer.endObject()
  }
}
