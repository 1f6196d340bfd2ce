/*
 * Reads and writes CaptchaConfig as a JSON object with keys "sms_enabled" and "id". fromJson
 * collects each known key into a nullable local, in whatever order the keys arrive, and skips the
 * rest. Only after the object closes does it check that both keys were seen. toJson writes both
 * keys, always in the order sms_enabled, id.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class CaptchaConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CaptchaConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sms_enabled", "id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "smsEnabled")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "captchaId")

  /**
   * 35 = 21 for "GeneratedJsonAdapter(" + 13 for "CaptchaConfig" + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CaptchaConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): CaptchaConfig {
    reader.beginObject()
    var smsEnabled: Boolean? = null
    var captchaId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> smsEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("smsEnabled", "sms_enabled", reader)
        // A JSON null for "id" throws here instead of reaching the non-null property.
        1 -> captchaId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("captchaId", "id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws here, naming both the property and the key.
    return CaptchaConfig(
        smsEnabled = smsEnabled ?: throw Util.missingProperty("smsEnabled", "sms_enabled", reader),
        captchaId = captchaId ?: throw Util.missingProperty("captchaId", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CaptchaConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("sms_enabled")
    booleanAdapter.toJson(writer, value_.smsEnabled)
    writer.name("id")
    stringAdapter.toJson(writer, value_.captchaId)
    writer.endObject()
  }
}
