/*
 * Converts LocalMemesPayloads to and from a JSON object whose only recognized key, data, carries
 * the map from category to memes. The map adapter, whose values are lists of MemeMsgData, is built
 * once from Moshi and used in both directions. Other keys are skipped on read.
 */
package com.netease.huajia.ui.chat.emoji

import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class LocalMemesPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocalMemesPayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val categoryToMemesAdapter: JsonAdapter<Map<String, List<MemeMsgData>>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java,
      MemeMsgData::class.java)), emptySet(), "categoryToMemes")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LocalMemesPayloads").append(')') }

  public override fun fromJson(reader: JsonReader): LocalMemesPayloads {
    var categoryToMemes: Map<String, List<MemeMsgData>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A data key holding null and an absent data key both leave the map null, since no
        // missing-property check applies here.
        0 -> categoryToMemes = categoryToMemesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only an unknown key has that key skipped and produces
    // LocalMemesPayloads with a null map.
    return LocalMemesPayloads(
        categoryToMemes = categoryToMemes
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LocalMemesPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // The data key is always written, even when the map is null.
    categoryToMemesAdapter.toJson(writer, value_.categoryToMemes)
    writer.endObject()
  }
}
