/*
 * Converts a timeline section to and from JSON, delegating title to a String adapter and plans to
 * a list adapter resolved for DetailTimeLine elements. Unlike the other adapters, fromJson
 * enforces a required field: title must be present and non-null, while plans may be absent or
 * null. toJson writes both keys in order.
 */
package com.netease.huajia.orders_base.model

import com.netease.huajia.orders_base.model.OrderTimelinePayload.DetailTimeLine
import com.netease.huajia.orders_base.model.OrderTimelinePayload.OrderTimeLine
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
  "unused", "DEPRECATION", "UNCHECKED_CAST", "removal",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
  "ARRAY_EQUALITY_OPERATOR_CAN_BE_REPLACED_WITH_EQUALS_TRANSFORMATION", "ReplaceSizeCheckWithIsNotEmpty",
  "ReplaceSizeZeroCheckWithIsEmpty"
)
public class OrderTimelinePayload_OrderTimeLineJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderTimeLine>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "plans")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableListOfDetailTimeLineAdapter: JsonAdapter<List<DetailTimeLine>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DetailTimeLine::class.java), emptySet(), "detailTimeLines")

  public override fun fromJson(reader: JsonReader): OrderTimeLine {
    // title starts as null so that, after the loop, null means the key never appeared.
    var title: String? = null
    var detailTimeLines: List<DetailTimeLine>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for title fails here with an unexpected-null error, before the
        // loop ends.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> detailTimeLines = nullableListOfDetailTimeLineAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderTimeLine(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        detailTimeLines = detailTimeLines,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderTimeLine?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("plans")
    nullableListOfDetailTimeLineAdapter.toJson(writer, value_.detailTimeLines)
    writer.endObject()
  }

  /**
   * 56 is the sum of 21 prefix characters, 34 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("OrderTimelinePayload.OrderTimeLine").append(')') }
}
