/*
 * Converts OrderFilesSoldPayload to and from a JSON object keyed order_work_list and
 * last_timestamp. fromJson reads each field through a delegate adapter, skips unknown keys, and
 * builds the payload only after endObject. A key that is absent or null fails the read. toJson
 * writes both keys in fixed order.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OrderFilesSoldPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderFilesSoldPayload>() {
  /**
   * The index order matters: selectName gives 0 for order_work_list and 1 for last_timestamp,
   * which match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_work_list",
      "last_timestamp")

  /**
   * The last argument is the property name Moshi uses in its error messages.
   */
  private val orderFilesAdapter: JsonAdapter<List<OrderFileWithOrderInfo>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, OrderFileWithOrderInfo::class.java),
      emptySet(), "orderFiles")

  private val cursorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cursor")

  public override fun fromJson(reader: JsonReader): OrderFilesSoldPayload {
    var orderFiles: List<OrderFileWithOrderInfo>? = null
    var cursor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key not in options gives -1. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> orderFiles = orderFilesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderFiles",
            "order_work_list", reader)
        1 -> cursor = cursorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor",
            "last_timestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field still null here means its key never appeared, so it is reported as a missing
    // property rather than an unexpected null.
    return OrderFilesSoldPayload(
        orderFiles = orderFiles ?: throw Util.missingProperty("orderFiles", "order_work_list", reader),
        cursor = cursor ?: throw Util.missingProperty("cursor", "last_timestamp", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderFilesSoldPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_work_list")
    orderFilesAdapter.toJson(writer, value_.orderFiles)
    writer.name("last_timestamp")
    cursorAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("OrderFilesSoldPayload").append(')')
    }
}
