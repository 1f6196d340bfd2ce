/*
 * Reads and writes a StoreAgreementConfig as a JSON object with the keys "agreement_title" and
 * "agreement_url", both optional strings. A missing key or a JSON null leaves the property null,
 * and unknown keys are skipped. toJson writes the two keys in that order through one shared
 * nullable String adapter.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class StoreAgreementConfigJsonAdapter(moshi: Moshi) : JsonAdapter<StoreAgreementConfig>() {
  /**
   * selectName returns 0 for "agreement_title", 1 for "agreement_url", and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("agreement_title", "agreement_url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "agreementTitle")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StoreAgreementConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): StoreAgreementConfig {
    var agreementTitle: String? = null
    var agreementUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the last value read wins.
        0 -> agreementTitle = nullableStringAdapter.fromJson(reader)
        1 -> agreementUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} yields a config with both values null, which matches the unconfigured
    // case.
    return StoreAgreementConfig(agreementTitle = agreementTitle, agreementUrl = agreementUrl)
  }

  /**
   * A null config throws instead of being written as JSON null; nullSafe is the wrapper for
   * nullable use.
   */
  public override fun toJson(writer: JsonWriter, value_: StoreAgreementConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agreement_title")
    nullableStringAdapter.toJson(writer, value_.agreementTitle)
    writer.name("agreement_url")
    nullableStringAdapter.toJson(writer, value_.agreementUrl)
    writer.endObject()
  }
}
