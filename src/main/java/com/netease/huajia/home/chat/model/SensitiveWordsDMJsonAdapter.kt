/*
 * Reads and writes SensitiveWordsDM, where both the exact and contains arrays are optional.
 * fromJson rejects neither null nor missing keys: each local simply stays null, so callers must
 * handle either field being null.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SensitiveWordsDMJsonAdapter(moshi: Moshi) : JsonAdapter<SensitiveWordsDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("exact", "contains")

  /**
   * One list adapter serves both fields because they share the List<String> type.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "exactWords")

  public override fun fromJson(reader: JsonReader): SensitiveWordsDM {
    var exactWords: List<String>? = null
    var containsWords: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exactWords = listOfStringAdapter.fromJson(reader)
        }
        1 -> {
          containsWords = listOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SensitiveWordsDM(
        exactWords = exactWords,
        containsWords = containsWords
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SensitiveWordsDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are written even when a field is null, and the null is handed to
    // listOfStringAdapter as is.
    writer.name("exact")
    listOfStringAdapter.toJson(writer, value_.exactWords)
    writer.name("contains")
    listOfStringAdapter.toJson(writer, value_.containsWords)
    writer.endObject()
  }

  /**
   * Capacity 38 is 21 prefix characters, 16 for the class name and one parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SensitiveWordsDM").append(')') }
}
