/*
 * Reads and writes OrderExpectedFinishTimeListPayload, whose only key, expected_finish_time_list,
 * holds an array of deadline entries. The list adapter is built once from the Moshi instance and
 * parses every element with the adapter Moshi resolves for OrderExpectedFinishTimeInfo. An
 * exception from any element propagates out of fromJson.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderExpectedFinishTimeListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderExpectedFinishTimeListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("expected_finish_time_list")

  private val listAdapter: JsonAdapter<List<OrderExpectedFinishTimeInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OrderExpectedFinishTimeInfo::class.java), emptySet(), "list")

  public override fun fromJson(reader: JsonReader): OrderExpectedFinishTimeListPayload {
    var list: List<OrderExpectedFinishTimeInfo>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null array throws here, while an empty array is accepted and yields an
          // empty list.
          list = listAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("list", "expected_finish_time_list", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A payload without the key throws instead of defaulting to an empty list.
    return OrderExpectedFinishTimeListPayload(
        list = list ?: throw Util.missingProperty("list", "expected_finish_time_list", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderExpectedFinishTimeListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expected_finish_time_list")
    listAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  /**
   * Capacity 56 is the 21-character prefix, the 34-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("OrderExpectedFinishTimeListPayload").append(')') }
}
