/*
 * Converts CheckHistoryResp to and from a JSON object with works and history arrays, using list
 * adapters for HistoryFile and HistoryStep obtained from the shared Moshi instance. fromJson
 * ignores unknown keys, keeps the last value if a key repeats, and requires both arrays. toJson
 * writes works, then history.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CheckHistoryRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CheckHistoryResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("works", "history")

  /**
   * Requested as MutableList so the type matches java.util.List, which is what Kotlin's List is at
   * runtime.
   */
  private val worksAdapter: JsonAdapter<List<HistoryFile>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, HistoryFile::class.java),
      emptySet(), "works")

  private val historyAdapter: JsonAdapter<List<HistoryStep>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, HistoryStep::class.java),
      emptySet(), "history")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CheckHistoryResp").append(')')
  }

  override fun fromJson(reader: JsonReader): CheckHistoryResp {
    var works: List<HistoryFile>? = null
    var history: List<HistoryStep>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        // A JSON null for either list throws at once, while a missing key throws only after
        // endObject.
        0 -> works = worksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("works", "works", reader)

        1 -> history = historyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("history", "history",
            reader)
      }
    }
    reader.endObject()

    // An empty array is accepted; only an absent key or a null is rejected.
    return CheckHistoryResp(
        works = works ?: throw Util.missingProperty("works", "works", reader),
        history = history ?: throw Util.missingProperty("history", "history", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckHistoryResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("works")
    worksAdapter.toJson(writer, value_.works)
    writer.name("history")
    historyAdapter.toJson(writer, value_.history)
    writer.endObject()
  }
}
