/*
 * Reads and writes PhysicalInfo as a JSON object with a single evaluate_tip key, handing that
 * key's value to the OrderReviewTip adapter obtained from Moshi. Reading tolerates a missing or
 * null evaluate_tip and leaves orderReviewTip null in that case.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PhysicalInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PhysicalInfo>() {
  /**
   * selectName returns 0 for evaluate_tip and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("evaluate_tip")

  private val orderReviewTipAdapter: JsonAdapter<PhysicalInfo.OrderReviewTip?> =
      moshi.adapter(PhysicalInfo.OrderReviewTip::class.java, emptySet(), "orderReviewTip")

  public override fun fromJson(reader: JsonReader): PhysicalInfo {
    var orderReviewTip: PhysicalInfo.OrderReviewTip? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If evaluate_tip appears twice, the later value overwrites the earlier one.
        0 -> orderReviewTip = orderReviewTipAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhysicalInfo(
        orderReviewTip = orderReviewTip,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PhysicalInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("evaluate_tip")
    orderReviewTipAdapter.toJson(writer, value_.orderReviewTip)
    writer.endObject()
  }

  /**
   * 34 is only the initial capacity, and it equals the output length: 21 + 12 + 1.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PhysicalInfo").append(')') }
}
