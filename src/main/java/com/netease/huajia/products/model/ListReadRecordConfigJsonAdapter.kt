/*
 * Converts ListReadRecordConfig to and from JSON for Moshi. fromJson walks one object and matches
 * each key by its index in options. It keeps every value in a nullable local and builds the config
 * only after the object closes. A JSON null throws at once, and a key that never appears throws
 * when the config is built. toJson always writes the three keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ListReadRecordConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ListReadRecordConfig>() {
  /**
   * selectName returns the index of a matched name here, so 0, 1 and 2 in the when block of
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("report_consumed_ids",
      "record_id_max_len", "consumed_id_max_len")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "enabled")

  /**
   * One Int adapter is shared by both Int fields, maxReadRecordCount and maxFollowListReportCount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "maxReadRecordCount")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ListReadRecordConfig").append(')') }

  override fun fromJson(reader: JsonReader): ListReadRecordConfig {
    var enabled: Boolean? = null
    var maxReadRecordCount: Int? = null
    var maxFollowListReportCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order. A repeated key overwrites the earlier value, because each
      // branch simply reassigns its local.
      when (reader.selectName(options)) {
        0 -> {
          val _v = booleanAdapter.fromJson(reader)
          if (_v == null) {
            throw Util.unexpectedNull("enabled", "report_consumed_ids", reader)
          }
          enabled = _v
        }
        1 -> {
          val _v = intAdapter.fromJson(reader)
          if (_v == null) {
            throw Util.unexpectedNull("maxReadRecordCount", "record_id_max_len", reader)
          }
          maxReadRecordCount = _v
        }
        2 -> {
          val _v = intAdapter.fromJson(reader)
          if (_v == null) {
            throw Util.unexpectedNull("maxFollowListReportCount", "consumed_id_max_len", reader)
          }
          maxFollowListReportCount = _v
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is dropped together with its value, so extra fields in the payload do
          // not make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The arguments are evaluated in order, so the first absent key is the one reported. For
    // example, an object holding only report_consumed_ids fails on record_id_max_len.
    return ListReadRecordConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "report_consumed_ids", reader),
        maxReadRecordCount = maxReadRecordCount ?: throw Util.missingProperty("maxReadRecordCount",
            "record_id_max_len", reader),
        maxFollowListReportCount = maxFollowListReportCount ?: throw
            Util.missingProperty("maxFollowListReportCount", "consumed_id_max_len", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ListReadRecordConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("report_consumed_ids")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("record_id_max_len")
    intAdapter.toJson(writer, value_.maxReadRecordCount)
    writer.name("consumed_id_max_len")
    intAdapter.toJson(writer, value_.maxFollowListReportCount)
    writer.endObject()
  }
}
