/*
 * Converts CommissionConfig to and from a JSON object with boolean keys "index" and "rec".
 * fromJson fills one nullable local per key, in any order, and skips unknown keys. It checks that
 * both keys were seen only after endObject. toJson writes "index" then "rec".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class CommissionConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("index", "rec")

  /**
   * Though created under the first property's name, this one boolean adapter reads and writes both
   * keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "showHomeCommissionTab")

  /**
   * 38 is the length of "GeneratedJsonAdapter(CommissionConfig)": 21 + 16 + 1.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CommissionConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): CommissionConfig {
    reader.beginObject()
    var showHomeCommissionTab: Boolean? = null
    var showRecommendTab: Boolean? = null
    while (reader.hasNext()) {
      // Index 0 is "index" and 1 is "rec", following the Options order; -1 means any other key.
      when (reader.selectName(options)) {
        0 -> showHomeCommissionTab = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showHomeCommissionTab", "index", reader)
        1 -> showRecommendTab = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showRecommendTab", "rec", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given {"index": true}, the loop ends with showRecommendTab still null, and this throws for
    // "rec".
    return CommissionConfig(
        showHomeCommissionTab = showHomeCommissionTab ?: throw Util.missingProperty("showHomeCommissionTab",
            "index", reader),
        showRecommendTab = showRecommendTab ?: throw Util.missingProperty("showRecommendTab", "rec", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CommissionConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("index")
    booleanAdapter.toJson(writer, value_.showHomeCommissionTab)
    writer.name("rec")
    booleanAdapter.toJson(writer, value_.showRecommendTab)
    writer.endObject()
  }
}
