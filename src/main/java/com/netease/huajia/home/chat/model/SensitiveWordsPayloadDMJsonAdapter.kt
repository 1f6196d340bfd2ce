/*
 * Reads and writes SensitiveWordsPayloadDM, passing the nested words object to the adapter Moshi
 * resolves for SensitiveWordsDM. A missing or null words key leaves the field null rather than
 * throwing.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SensitiveWordsPayloadDMJsonAdapter(moshi: Moshi) :
    JsonAdapter<SensitiveWordsPayloadDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("words")

  private val wordsAdapter: JsonAdapter<SensitiveWordsDM> = moshi.adapter(SensitiveWordsDM::class.java, emptySet(),
      "words")

  public override fun fromJson(reader: JsonReader): SensitiveWordsPayloadDM {
    var words: SensitiveWordsDM? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Nested keys are parsed by wordsAdapter, so their null handling follows that adapter.
          words = wordsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SensitiveWordsPayloadDM(
        words = words
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SensitiveWordsPayloadDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("words")
    // words is written even when null, and the null goes to wordsAdapter unchanged.
    wordsAdapter.toJson(writer, value_.words)
    writer.endObject()
  }

  /**
   * Capacity 45 is 21 prefix characters, 23 for the class name and one parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SensitiveWordsPayloadDM").append(')') }
}
