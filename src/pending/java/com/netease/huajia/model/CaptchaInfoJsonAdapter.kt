/*
 * Maps CaptchaInfo to and from a two-key JSON object, where sms_enabled becomes smsEnabled and the
 * key "id" becomes captchaId. Both values are required and non-null: fromJson throws
 * JsonDataException for a null value while reading and for a missing key after endObject, and
 * toJson writes both keys in options order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CaptchaInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CaptchaInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sms_enabled", "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "smsEnabled")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "captchaId")

  public override fun fromJson(reader: JsonReader): CaptchaInfo {
    var smsEnabled: Boolean? = null
    var captchaId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for sms_enabled is rejected rather than treated as false.
        0 -> smsEnabled = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'smsEnabled' was null at ${reader.path}")
        1 -> captchaId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'captchaId' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given only {"sms_enabled": true}, the loop finishes with captchaId still null, so building
    // the object fails with "Required property 'captchaId' missing".
    return CaptchaInfo(
        smsEnabled = smsEnabled ?: throw JsonDataException("Required property 'smsEnabled' missing at ${reader.path}"),
        captchaId = captchaId ?: throw JsonDataException("Required property 'captchaId' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: CaptchaInfo?) {
    // Passing null throws, so callers who want null written out must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sms_enabled")
    booleanAdapter.toJson(writer, value.smsEnabled)
    writer.name("id")
    stringAdapter.toJson(writer, value.captchaId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CaptchaInfo").append(')') }
}
