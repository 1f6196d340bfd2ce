/*
 * Converts between a JSON object and CouponsPayload, delegating the list and the extras to
 * adapters obtained from Moshi. fromJson reads the keys in any order into local variables and
 * builds the payload only after endObject. It enforces that coupons is non-null while extras may
 * be missing or null.
 */
package com.netease.huajia.product_order_preview.model

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.PriceCouponExtras
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CouponsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CouponsPayload>() {
  /**
   * The order here fixes the selectName indexes: 0 is "coupon_list" and 1 is "extras".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("coupon_list", "extras")

  private val couponsAdapter: JsonAdapter<List<Coupon>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Coupon::class.java), emptySet(),
      "coupons")

  private val extraAdapter: JsonAdapter<PriceCouponExtras?> =
      moshi.adapter(PriceCouponExtras::class.java, emptySet(), "extra")

  override fun fromJson(reader: JsonReader): CouponsPayload {
    var coupons: List<Coupon>? = null
    var extra: PriceCouponExtras? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit "coupon_list": null fails here with an unexpected-null error. This is
          // distinct from the missing-key error raised in the constructor call below.
          coupons = couponsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coupons",
              "coupon_list", reader)
        }
        // A missing or null "extras" leaves extra as null, which the payload accepts.
        1 -> extra = extraAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this point with coupons still null means the key never appeared, so deserialization
    // fails instead of yielding an empty list.
    return CouponsPayload(
        coupons = coupons ?: throw Util.missingProperty("coupons", "coupon_list", reader),
        extra = extra
    )
  }

  override fun toJson(writer: JsonWriter, value_: CouponsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("coupon_list")
    couponsAdapter.toJson(writer, value_.coupons)
    writer.name("extras")
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }

  /**
   * 36 equals 21 + 14 + 1, the exact length of the built string.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CouponsPayload").append(')') }
}
