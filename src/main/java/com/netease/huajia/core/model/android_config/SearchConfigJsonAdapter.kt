/*
 * Reads and writes SearchConfig as a JSON object with two keys, each holding a millisecond count
 * as a nullable Long. fromJson walks the object key by key and matches names against a prebuilt
 * options table, whose order fixes the index each when branch tests. It then builds SearchConfig
 * from whatever it found, and a missing key stays null. toJson writes both keys back in the same
 * order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SearchConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchConfig>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is the request interval and 1
   * is the UI wait.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestion_request_interval_ms",
      "suggestion_sync_update_ui_wait_ms")

  /**
   * One boxed Long adapter serves both fields, although the property name passed to Moshi is the
   * first field's.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "suggestionRequestIntervalTimeMillisMinRaw")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SearchConfig").append(')') }

  override fun fromJson(reader: JsonReader): SearchConfig {
    var suggestionRequestIntervalTimeMillisMinRaw: Long? = null
    var suggestionSyncUpdateUIWaitTimeMillisRaw: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> suggestionRequestIntervalTimeMillisMinRaw = longAdapter.fromJson(reader)
        1 -> suggestionSyncUpdateUIWaitTimeMillisRaw = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SearchConfig(
      suggestionRequestIntervalTimeMillisMinRaw = suggestionRequestIntervalTimeMillisMinRaw,
      suggestionSyncUpdateUIWaitTimeMillisRaw = suggestionSyncUpdateUIWaitTimeMillisRaw
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestion_request_interval_ms")
    longAdapter.toJson(writer, value_.suggestionRequestIntervalTimeMillisMinRaw)
    writer.name("suggestion_sync_update_ui_wait_ms")
    longAdapter.toJson(writer, value_.suggestionSyncUpdateUIWaitTimeMillisRaw)
    writer.endObject()
  }
}
