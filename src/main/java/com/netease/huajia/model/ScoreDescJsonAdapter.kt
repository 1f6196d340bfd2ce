/*
 * Maps a JSON object holding three string fields, score1, score2 and score3, to and from
 * ScoreDesc, sharing a single String adapter for all of them. fromJson accepts the keys in any
 * order, skips unknown ones, and requires all three to be present and non-null. toJson emits them
 * in the declared order and rejects a null object.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ScoreDescJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ScoreDesc>() {
  private val options: JsonReader.Options = JsonReader.Options.of("score1", "score2", "score3")

  /**
   * The same adapter also reads and writes score2 and score3.
   */
  private val score1Adapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "score1")

  public override fun fromJson(reader: JsonReader): ScoreDesc {
    var score1: String? = null
    var score2: String? = null
    var score3: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> score1 = score1Adapter.fromJson(reader) ?: throw Util.unexpectedNull("score1", "score1",
            reader)
        1 -> score2 = score1Adapter.fromJson(reader) ?: throw Util.unexpectedNull("score2", "score2",
            reader)
        2 -> score3 = score1Adapter.fromJson(reader) ?: throw Util.unexpectedNull("score3", "score3",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If, for example, the input has score1 and score3 but no score2, the loop ends normally and
    // the missingProperty for score2 is thrown here.
    return ScoreDesc(
        score1 = score1 ?: throw Util.missingProperty("score1", "score1", reader),
        score2 = score2 ?: throw Util.missingProperty("score2", "score2", reader),
        score3 = score3 ?: throw Util.missingProperty("score3", "score3", reader)
    )
  }

  /**
   * A null value is rejected rather than written as a JSON null.
   */
  public override fun toJson(writer: JsonWriter, `value`: ScoreDesc?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score1")
    score1Adapter.toJson(writer, `value`.score1)
    writer.name("score2")
    score1Adapter.toJson(writer, `value`.score2)
    writer.name("score3")
    score1Adapter.toJson(writer, `value`.score3)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ScoreDesc").append(')')
  }
}
