/*
 * Converts between JSON objects with the keys "id" and "status" and OrderAbortForOrderDetail
 * values through Moshi. fromJson reads the object once, matching each key against the options
 * table and storing its value in a local, then builds the object. toJson writes both keys in a
 * fixed order. Both field adapters are looked up from the Moshi instance once, at construction,
 * and every call reuses them.
 */
package com.netease.huajia.project_detail.model

import app.common.model.OrderState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderAbortForOrderDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderAbortForOrderDetail>() {
  /**
   * Each index here must match a branch in fromJson's when: 0 is id and 1 is status.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val statusAdapter: JsonAdapter<OrderState> = moshi.adapter(OrderState::class.java,
      emptySet(), "status")

  public override fun fromJson(reader: JsonReader): OrderAbortForOrderDetail {
    var id: String? = null
    var status: OrderState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails right away. A key that is absent is only caught after
        // the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // status is optional: a null value or a missing key both leave it null.
        1 -> status = statusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader in step, so any extra keys are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderAbortForOrderDetail(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderAbortForOrderDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OrderAbortForOrderDetail").append(')')
  }
}
