/*
 * Decodes a JSON object into CouponsPayload and writes it back. coupon_list is required and must
 * not be null, while extras may be absent or null. Coupon elements go through the List delegate
 * obtained from Moshi, so each element uses whatever adapter Moshi supplies for Coupon.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CouponsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CouponsPayload>() {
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
          // A JSON null for coupon_list fails here, while an empty array is accepted and yields an
          // empty list.
          coupons = couponsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coupons",
              "coupon_list", reader)
        }

        1 -> {
          extra = extraAdapter.fromJson(reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A coupon_list missing from the object fails only here, after the full object has been
    // consumed.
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
    // extras is written even when it is null, and the writer's serializeNulls setting decides
    // whether it appears.
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("CouponsPayload").append(')')
  }
}
