/*
 * Converts PriceCouponExtras to and from a JSON object with one optional key, "coupon", whose
 * value is handed to the CouponUseInstruction adapter obtained from Moshi. Unknown keys are
 * skipped, and a missing "coupon" key leaves the property null.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceCouponExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<PriceCouponExtras>() {
  private val options: JsonReader.Options = JsonReader.Options.of("coupon")

  private val couponUseInstructionAdapter: JsonAdapter<CouponUseInstruction?> =
      moshi.adapter(CouponUseInstruction::class.java, emptySet(), "couponUseInstruction")

  override fun fromJson(reader: JsonReader): PriceCouponExtras {
    var couponUseInstruction: CouponUseInstruction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike a required field, this has no null check: a JSON null simply stores null, and a
        // repeated key keeps the last value.
        0 -> couponUseInstruction = couponUseInstructionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PriceCouponExtras(
        couponUseInstruction = couponUseInstruction
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriceCouponExtras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("coupon")
    // The "coupon" name is written even when the property is null; what follows it is left to the
    // delegate adapter and the writer.
    couponUseInstructionAdapter.toJson(writer, value_.couponUseInstruction)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("PriceCouponExtras").append(')') }
}
