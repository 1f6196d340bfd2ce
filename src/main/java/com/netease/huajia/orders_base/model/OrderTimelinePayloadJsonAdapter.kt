/*
 * Converts OrderTimelinePayload to and from a JSON object with one key, order_timeline, and hands
 * the list to a list adapter that Moshi resolves for OrderTimeLine elements. fromJson walks the
 * object's names, keeps the matched value and skips the rest. toJson writes the single key back.
 */
package com.netease.huajia.orders_base.model

import com.netease.huajia.orders_base.model.OrderTimelinePayload.OrderTimeLine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress(
  "unused", "DEPRECATION", "UNCHECKED_CAST", "removal",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
  "ARRAY_EQUALITY_OPERATOR_CAN_BE_REPLACED_WITH_EQUALS_TRANSFORMATION", "ReplaceSizeCheckWithIsNotEmpty",
  "ReplaceSizeZeroCheckWithIsEmpty"
)
public class OrderTimelinePayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderTimelinePayload>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("order_timeline")

  /**
   * Resolved once in the constructor, so each element is parsed by whatever adapter the given
   * Moshi instance has for OrderTimeLine.
   */
  private val orderTimelinesAdapter: JsonAdapter<List<OrderTimeLine>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OrderTimeLine::class.java), emptySet(), "orderTimelines")

  public override fun fromJson(reader: JsonReader): OrderTimelinePayload {
    reader.beginObject()
    var orderTimelines: List<OrderTimeLine>? = null
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1. For example,
      // {"order_timeline":[],"x":1} takes 0 and then -1, which gives an empty list.
      when (reader.selectName(options)) {
        0 -> orderTimelines = orderTimelinesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves orderTimelines null rather than empty.
    return OrderTimelinePayload(
        orderTimelines = orderTimelines,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderTimelinePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_timeline")
    orderTimelinesAdapter.toJson(writer, value_.orderTimelines)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("OrderTimelinePayload").append(')') }
}
