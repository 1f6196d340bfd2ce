/*
 * Maps GiftMsgData.UpdatedData to and from a JSON object whose only key is "status". The value is
 * handed to the ReceiveStatus adapter that the Moshi instance supplies.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.status.ReceiveStatus

class GiftMsgData_UpdatedDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftMsgData.UpdatedData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<ReceiveStatus?> =
      moshi.adapter(ReceiveStatus::class.java, emptySet(), "status")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GiftMsgData.UpdatedData").append(')') }

  override fun fromJson(reader: JsonReader): GiftMsgData.UpdatedData {
    var status: ReceiveStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent "status" key leaves status null. Any other key is skipped together with its
        // value, whatever its shape.
        0 -> status = statusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GiftMsgData.UpdatedData(
        status = status
    )
  }

  /**
   * A null value_ is rejected here rather than written as JSON null. Callers that may pass null
   * therefore need the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: GiftMsgData.UpdatedData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
