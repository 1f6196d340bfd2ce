/*
 * Parses and writes CommonConfig as a JSON object with keys "timestamp", "icp_number" and
 * "community_rule_url". Only the timestamp is required and must be non-null. The two strings may
 * be missing or null, and then they stay null. fromJson skips unknown keys and builds the value
 * after the object ends. toJson names all three keys in that order and passes nulls through the
 * string adapter.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class CommonConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CommonConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "icp_number", "community_rule_url")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")

  /**
   * One nullable adapter serves both optional string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "icpNumber")

  /**
   * 34 = 21 + 12 for "CommonConfig" + 1 for ")".
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CommonConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): CommonConfig {
    reader.beginObject()
    var timestamp: Long? = null
    var icpNumber: String? = null
    var communityRuleUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp",
            reader)
        // There is no null check here: a JSON null and a missing key both leave the field null.
        1 -> icpNumber = nullableStringAdapter.fromJson(reader)
        2 -> communityRuleUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both strings are passed explicitly, so this adapter never relies on the constructor's null
    // defaults.
    return CommonConfig(
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        icpNumber = icpNumber,
        communityRuleUrl = communityRuleUrl,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CommonConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("icp_number")
    nullableStringAdapter.toJson(writer, value_.icpNumber)
    writer.name("community_rule_url")
    nullableStringAdapter.toJson(writer, value_.communityRuleUrl)
    writer.endObject()
  }
}
