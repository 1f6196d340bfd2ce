/*
 * Converts between JSON objects and ReceiveCalendarOrder using Moshi's streaming reader and
 * writer, mapping four snake_case keys to the constructor properties. Reading collects each known
 * key into a nullable local and skips unknown keys. Only after the object closes does it check
 * that every property arrived. Writing emits all four keys in a fixed order. The String, Int and
 * Long child adapters are resolved from the Moshi instance once, at construction, and reused on
 * every call.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [ReceiveCalendarOrder].
 */
class ReceiveCalendarOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReceiveCalendarOrder>() {
  /**
   * Key order here fixes the indexes selectName returns: order_id is 0 and name is 3, and any
   * other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id",
      "order_type",
      "expected_finish_time",
      "name")

  /**
   * Reused for both orderId and name, so the two String properties share one delegate.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "orderType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "expectedFinishTimeSecond")

  override fun fromJson(reader: JsonReader): ReceiveCalendarOrder {
    var orderId: String? = null
    var orderType: Int? = null
    var expectedFinishTimeSecond: Long? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null throws at once instead
      // of being treated as absent.
      when (reader.selectName(options)) {
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "order_id", reader)
        1 -> orderType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType",
            "order_type", reader)
        2 -> expectedFinishTimeSecond = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedFinishTimeSecond",
            "expected_finish_time", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected here, after the whole object is consumed, because keys
    // may arrive in any order.
    return ReceiveCalendarOrder(
        orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
        orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
        expectedFinishTimeSecond = expectedFinishTimeSecond ?:
            throw Util.missingProperty("expectedFinishTimeSecond", "expected_finish_time", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReceiveCalendarOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("order_type")
    intAdapter.toJson(writer, value_.orderType)
    writer.name("expected_finish_time")
    longAdapter.toJson(writer, value_.expectedFinishTimeSecond)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length of the result: 21 for the prefix, 20 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ReceiveCalendarOrder").append(')') }
}
