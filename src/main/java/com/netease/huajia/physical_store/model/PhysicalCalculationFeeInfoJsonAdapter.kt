/*
 * Reads and writes PhysicalCalculationFeeInfo with Moshi. fromJson matches each key to its index
 * in options and stores the values in local nullables, building the result only after the object
 * ends. The three Long amounts and shipping_fee_desc are required, while free_of_server_fee may be
 * null or absent. Unknown keys are skipped on read, and toJson emits all five keys in declaration
 * order.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class PhysicalCalculationFeeInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalCalculationFeeInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("service_fee", "sku_price",
      "result_price", "free_of_server_fee", "shipping_fee_desc")

  /**
   * One Long adapter serves all three amount fields because they share a type, and it is reused
   * below for sku_price and result_price.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "platformFeeCents")

  private val freeFeeTipsAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "freeFeeTips")

  /**
   * This adapter and freeFeeTipsAdapter are both String adapters. They differ only in declared
   * nullability, which the reading code enforces with its own null checks.
   */
  private val shippingFeeTextAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "shippingFeeText")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PhysicalCalculationFeeInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): PhysicalCalculationFeeInfo {
    var platformFeeCents: Long? = null
    var costPriceCents: Long? = null
    var sellerSalaryCents: Long? = null
    var freeFeeTips: String? = null
    var shippingFeeText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the amounts throws unexpectedNull, naming both the Kotlin
          // property and the JSON key; for example, "service_fee": null fails here.
          platformFeeCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platformFeeCents",
              "service_fee", reader)
        }
        1 -> {
          costPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("costPriceCents",
              "sku_price", reader)
        }
        2 -> {
          sellerSalaryCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sellerSalaryCents",
              "result_price", reader)
        }
        3 -> {
          freeFeeTips = freeFeeTipsAdapter.fromJson(reader)
        }
        4 -> {
          shippingFeeText = shippingFeeTextAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("shippingFeeText", "shipping_fee_desc", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys surface here. An object holding only service_fee, sku_price and
    // result_price still throws missingProperty for shippingFeeText.
    return PhysicalCalculationFeeInfo(
        platformFeeCents = platformFeeCents ?: throw Util.missingProperty("platformFeeCents",
            "service_fee", reader),
        costPriceCents = costPriceCents ?: throw Util.missingProperty("costPriceCents",
            "sku_price", reader),
        sellerSalaryCents = sellerSalaryCents ?: throw Util.missingProperty("sellerSalaryCents",
            "result_price", reader),
        freeFeeTips = freeFeeTips,
        shippingFeeText = shippingFeeText ?: throw Util.missingProperty("shippingFeeText",
            "shipping_fee_desc", reader)
    )
  }

  /**
   * A null value throws at once instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: PhysicalCalculationFeeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.platformFeeCents)
    writer.name("sku_price")
    longAdapter.toJson(writer, value_.costPriceCents)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.sellerSalaryCents)
    writer.name("free_of_server_fee")
    freeFeeTipsAdapter.toJson(writer, value_.freeFeeTips)
    writer.name("shipping_fee_desc")
    shippingFeeTextAdapter.toJson(writer, value_.shippingFeeText)
    writer.endObject()
  }
}
