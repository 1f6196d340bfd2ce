/*
 * Reads and writes `PrivilegeCouponPayloads` as a JSON object with the keys privilege_list and
 * extras. The coupon list and the extras object go to child adapters obtained once from Moshi. No
 * key is required: an absent or null key leaves its property null, and unlisted keys are skipped.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.PriceCouponExtras
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PrivilegeCouponPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<PrivilegeCouponPayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("privilege_list", "extras")

  private val privilegeCouponsAdapter: JsonAdapter<List<Coupon>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Coupon::class.java), emptySet(),
          "privilegeCoupons")

  private val extraAdapter: JsonAdapter<PriceCouponExtras?> =
      moshi.adapter(PriceCouponExtras::class.java, emptySet(), "extra")

  override fun fromJson(reader: JsonReader): PrivilegeCouponPayloads {
    var privilegeCoupons: List<Coupon>? = null
    var extra: PriceCouponExtras? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns 0 for privilege_list, 1 for extras and -1 for any other key; these match the
      // positions in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier list, and a null value is kept as null.
          privilegeCoupons = privilegeCouponsAdapter.fromJson(reader)
        }
        1 -> {
          extra = extraAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    return PrivilegeCouponPayloads(
        privilegeCoupons = privilegeCoupons,
        extra = extra
    )
  }

  /**
   * Both keys are written in options order, so output from this method parses back through
   * `fromJson`.
   */
  override fun toJson(writer: JsonWriter, value_: PrivilegeCouponPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("privilege_list")
    privilegeCouponsAdapter.toJson(writer, value_.privilegeCoupons)
    writer.name("extras")
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }

  /**
   * The capacity of 45 is 21 for the prefix, 23 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PrivilegeCouponPayloads").append(')')
    }
}
