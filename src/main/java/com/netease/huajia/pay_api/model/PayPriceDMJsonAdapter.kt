/*
 * Reads and writes PayPriceDM as JSON through Moshi. Only currency is required; recently_used may
 * be absent or null, and both cases leave it null. fromJson collects values while scanning keys,
 * then builds the object after endObject, and toJson always emits currency first.
 */
package com.netease.huajia.pay_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType",
        "LocalVariableName", "RedundantVisibilityModifier", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
        "SpellCheckingInspection", "LocalVariableName", "RemoveExplicitTypeArguments",
        "PropertyName", "unused")
public class PayPriceDMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PayPriceDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currency", "recently_used")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currency")

  /**
   * javaObjectType asks for the boxed Boolean adapter, which Moshi makes null-safe, so a JSON null
   * reads as Kotlin null rather than throwing.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "recentlyUsed")

  public override fun fromJson(reader: JsonReader): PayPriceDM {
    var currency: String? = null
    var recentlyUsed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
            "currency", reader)

        // No null check here: {"currency":"CNY","recently_used":null} gives recentlyUsed null, as
        // does omitting the key.
        1 -> recentlyUsed = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only a missing currency can fail at this point.
    return PayPriceDM(
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
        recentlyUsed = recentlyUsed
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayPriceDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("recently_used")
    booleanAdapter.toJson(writer, value_.recentlyUsed)
    writer.endObject()
  }

  /**
   * 32 is the exact length of "GeneratedJsonAdapter(PayPriceDM)".
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PayPriceDM").append(')') }
}
