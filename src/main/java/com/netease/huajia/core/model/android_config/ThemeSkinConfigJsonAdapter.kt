/*
 * Reads and writes ThemeSkinConfig as a JSON object with three numeric keys. fromJson loops over
 * the object, resolves each key to an index in the options table, and decodes the value with an
 * Int or Long adapter. Unknown keys are skipped, and absent keys stay null. Because the class has
 * no defaults, no presence mask is needed. toJson writes the keys in the same fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ThemeSkinConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThemeSkinConfig>() {
  /**
   * Indexes 0, 1 and 2 match the when branches: the concurrency count, the single-request timeout
   * and the batch timeout.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("limited_coroutines_counts",
      "single_request_timeout", "batch_request_timeout")

  /**
   * Boxed Int and Long types are requested because the fields are nullable; Moshi's adapters for
   * primitive types reject a JSON null.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "limitedCoroutinesCountsRaw")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "singleRequestTimeoutMillisRaw")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ThemeSkinConfig").append(')') }

  override fun fromJson(reader: JsonReader): ThemeSkinConfig {
    var limitedCoroutinesCountsRaw: Int? = null
    var singleRequestTimeoutMillisRaw: Long? = null
    var batchRequestTimeoutMillisRaw: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> limitedCoroutinesCountsRaw = integerAdapter.fromJson(reader)
        1 -> singleRequestTimeoutMillisRaw = longAdapter.fromJson(reader)
        2 -> batchRequestTimeoutMillisRaw = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ThemeSkinConfig(
      limitedCoroutinesCountsRaw = limitedCoroutinesCountsRaw,
      singleRequestTimeoutMillisRaw = singleRequestTimeoutMillisRaw,
      batchRequestTimeoutMillisRaw = batchRequestTimeoutMillisRaw
    )
  }

  override fun toJson(writer: JsonWriter, value_: ThemeSkinConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("limited_coroutines_counts")
    integerAdapter.toJson(writer, value_.limitedCoroutinesCountsRaw)
    writer.name("single_request_timeout")
    longAdapter.toJson(writer, value_.singleRequestTimeoutMillisRaw)
    writer.name("batch_request_timeout")
    longAdapter.toJson(writer, value_.batchRequestTimeoutMillisRaw)
    writer.endObject()
  }
}
