/*
 * Converts AddedAmountLabel to and from a JSON object with keys "content" and "amount". content is
 * required in two ways: an explicit null throws unexpectedNull as soon as it is read, and a
 * missing key throws missingProperty after the object closes. amount may be absent or null.
 * Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PremiumServiceConfig_AddedAmountLabelJsonAdapter(moshi: Moshi) :
    JsonAdapter<PremiumServiceConfig.AddedAmountLabel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "amount")

  private val contentAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * The boxed Long type lets a missing or null amount stay null instead of failing.
   */
  private val amountCentsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "amountCents")

  override fun fromJson(reader: JsonReader): PremiumServiceConfig.AddedAmountLabel {
    var content: String? = null
    var amountCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Fails immediately on an explicit JSON null, because the property is non-null.
        0 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> amountCents = amountCentsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // content is still null here only if the key never appeared, since an explicit null already
    // threw above.
    return PremiumServiceConfig.AddedAmountLabel(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        amountCents = amountCents
    )
  }

  /**
   * Writes content first and then amount. A null top-level label is rejected unless the adapter is
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PremiumServiceConfig.AddedAmountLabel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.name("amount")
    amountCentsAdapter.toJson(writer, value_.amountCents)
    writer.endObject()
  }

  /**
   * 59 = 21 for the prefix + 37 for "PremiumServiceConfig.AddedAmountLabel" + 1 for ")".
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("PremiumServiceConfig.AddedAmountLabel").append(')')
    }
}
