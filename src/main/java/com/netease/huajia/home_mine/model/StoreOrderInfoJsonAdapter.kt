/*
 * Converts StoreOrderInfo to and from a JSON object holding the sold and bought counts and their
 * hint statuses, all four optional and nullable. Names are matched against options by index. The
 * two counts share one Int adapter and the two hint statuses share one BadgeType adapter, both
 * taken from the Moshi instance. Unknown keys are skipped with their values, and missing or null
 * keys leave the property null. toJson names the four keys in the same order as options.
 */
package com.netease.huajia.home_mine.model

import app.badge.BadgeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StoreOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<StoreOrderInfo>() {
  /**
   * The indices 0 to 3 in fromJson follow this order, so reordering the names here must be matched
   * in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sold_count", "sold_hint_status", "bought_count", "bought_hint_status")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "soldCount")
  /**
   * How a hint status value maps to a BadgeType depends entirely on the adapter Moshi returns for
   * that type.
   */
  private val nullableBadgeTypeAdapter: JsonAdapter<BadgeType?> =
      moshi.adapter(BadgeType::class.java, emptySet(), "soldBadge")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("StoreOrderInfo").append(')') }

  override fun fromJson(reader: JsonReader): StoreOrderInfo {
    var soldCount: Int? = null
    var soldBadge: BadgeType? = null
    var boughtCount: Int? = null
    var boughtBadge: BadgeType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          soldCount = nullableIntAdapter.fromJson(reader)
        }
        1 -> {
          soldBadge = nullableBadgeTypeAdapter.fromJson(reader)
        }
        2 -> {
          boughtCount = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          boughtBadge = nullableBadgeTypeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also passes over nested objects or arrays, so an unknown key of any shape is
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StoreOrderInfo(
      soldCount = soldCount,
      soldBadge = soldBadge,
      boughtCount = boughtCount,
      boughtBadge = boughtBadge
    )
  }

  override fun toJson(writer: JsonWriter, value_: StoreOrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sold_count")
    nullableIntAdapter.toJson(writer, value_.soldCount)
    writer.name("sold_hint_status")
    nullableBadgeTypeAdapter.toJson(writer, value_.soldBadge)
    writer.name("bought_count")
    nullableIntAdapter.toJson(writer, value_.boughtCount)
    writer.name("bought_hint_status")
    nullableBadgeTypeAdapter.toJson(writer, value_.boughtBadge)
    writer.endObject()
  }
}
