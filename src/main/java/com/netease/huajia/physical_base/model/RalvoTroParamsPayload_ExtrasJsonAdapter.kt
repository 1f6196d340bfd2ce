/*
 * Maps five JSON keys of a RalvoTroParamsPayload.Extras object onto its properties. The two nested
 * descriptions go through their own Moshi adapters, and the three strings share one String
 * adapter. fromJson collects values in local variables while scanning the object in any key order,
 * then builds Extras once the object closes. toJson writes all five keys in a fixed order. The key
 * order in options must match both the when branches and the name calls.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for RalvoTroParamsPayload.Extras; every field is nullable, so a missing or
 * null key leaves that property null instead of failing.
 */
public class RalvoTroParamsPayload_ExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroParamsPayload.Extras>() {
  /**
   * selectName returns a key's index in this list, so 0 is capacity_and_delivery_time_desc and 4
   * is pay_rate_desc. Reordering this list without changing the when branches would route values
   * to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("capacity_and_delivery_time_desc", "server_assurance_desc",
      "stock_limit_tip", "stock_limit_desc", "pay_rate_desc")

  private val capacityDeliveryDescAdapter: JsonAdapter<GoodsCapacityDeliveryDesc?> =
      moshi.adapter(GoodsCapacityDeliveryDesc::class.java, emptySet(), "capacityDeliveryDesc")

  private val serviceAssuranceDescAdapter: JsonAdapter<GoodsServiceAssuranceDesc?> =
      moshi.adapter(GoodsServiceAssuranceDesc::class.java, emptySet(), "serviceAssuranceDesc")

  /**
   * Although it is created under the stockLimitDescText name, this adapter decodes all three
   * string keys.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "stockLimitDescText")

  public override fun fromJson(reader: JsonReader): RalvoTroParamsPayload.Extras {
    var capacityDeliveryDesc: GoodsCapacityDeliveryDesc? = null
    var serviceAssuranceDesc: GoodsServiceAssuranceDesc? = null
    var stockLimitDescText: String? = null
    var stockLimitBubbleText: String? = null
    var serviceFeeRateBubbleText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> capacityDeliveryDesc = capacityDeliveryDescAdapter.fromJson(reader)
        1 -> serviceAssuranceDesc = serviceAssuranceDescAdapter.fromJson(reader)
        // JSON names and property names differ here: stock_limit_tip fills stockLimitDescText,
        // while stock_limit_desc fills stockLimitBubbleText.
        2 -> stockLimitDescText = stringAdapter.fromJson(reader)
        3 -> stockLimitBubbleText = stringAdapter.fromJson(reader)
        4 -> serviceFeeRateBubbleText = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned on the next name, so unknown
          // keys of any shape are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RalvoTroParamsPayload.Extras(
        capacityDeliveryDesc = capacityDeliveryDesc,
        serviceAssuranceDesc = serviceAssuranceDesc,
        stockLimitDescText = stockLimitDescText,
        stockLimitBubbleText = stockLimitBubbleText,
        serviceFeeRateBubbleText = serviceFeeRateBubbleText,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RalvoTroParamsPayload.Extras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("capacity_and_delivery_time_desc")
    capacityDeliveryDescAdapter.toJson(writer, value_.capacityDeliveryDesc)
    writer.name("server_assurance_desc")
    serviceAssuranceDescAdapter.toJson(writer, value_.serviceAssuranceDesc)
    writer.name("stock_limit_tip")
    stringAdapter.toJson(writer, value_.stockLimitDescText)
    writer.name("stock_limit_desc")
    stringAdapter.toJson(writer, value_.stockLimitBubbleText)
    writer.name("pay_rate_desc")
    stringAdapter.toJson(writer, value_.serviceFeeRateBubbleText)
    writer.endObject()
  }

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("RalvoTroParamsPayload.Extras").append(')') }
}
