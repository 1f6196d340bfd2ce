/*
 * Reads and writes TranslationResult.BatchPayload as a JSON object whose "result" key holds an
 * array. Each element is handed to the element adapter that Moshi supplies for the list type.
 */
package com.netease.huajia.translation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TranslationResult_BatchPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TranslationResult.BatchPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val resultsAdapter: JsonAdapter<List<TranslationResult>> =
      moshi.adapter<List<TranslationResult>>(Types.newParameterizedType(List::class.java,
      TranslationResult::class.java), emptySet(), "results")

  override fun fromJson(reader: JsonReader): TranslationResult.BatchPayload {
    var results: List<TranslationResult>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for result fails immediately, and other keys are skipped, so results is
        // non-null whenever parsing succeeds.
        0 -> results = resultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
            "result", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TranslationResult.BatchPayload(
        results = results ?: throw Util.missingProperty("results", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TranslationResult.BatchPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    resultsAdapter.toJson(writer, value.results)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("TranslationResult.BatchPayload").append(')')
  }
}
