/*
 * Converts DrawMarketAgreementConfig to and from a JSON object with Moshi, matching each key by
 * its index in options. Both fields share one nullable string adapter, so a missing or null key
 * leaves its field null and no key is required.
 */
package com.netease.huajia.core.model.config.drawmarket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DrawMarketAgreementConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<DrawMarketAgreementConfig>() {

  /**
   * The order here fixes the indexes used in fromJson: 0 is user_agreement and 1 is
   * privacy_policy.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_agreement", "privacy_policy")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "userAgreementUrl")

  override fun fromJson(reader: JsonReader): DrawMarketAgreementConfig {
    var userAgreementUrl: String? = null
    var privacyUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userAgreementUrl = stringAdapter.fromJson(reader)
        1 -> privacyUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DrawMarketAgreementConfig(
        userAgreementUrl = userAgreementUrl,
        privacyUrl = privacyUrl
    )
  }

  /**
   * Writes both keys on every call, and a null field is handed to the writer as a JSON null.
   */
  override fun toJson(writer: JsonWriter,
      value: DrawMarketAgreementConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_agreement")
    stringAdapter.toJson(writer, value.userAgreementUrl)
    writer.name("privacy_policy")
    stringAdapter.toJson(writer, value.privacyUrl)
    writer.endObject()
  }

  /**
   * 47 is the exact length of the resulting text: 21 for the prefix, 25 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("DrawMarketAgreementConfig").append(')')
  }
}
