/*
 * Reads and writes the single-field payload object by hand. fromJson walks the object's names,
 * hands the "order" value to a delegate adapter obtained from Moshi, and skips every other name
 * and its value. A null or absent order throws an exception instead of producing a payload. toJson
 * writes exactly one "order" field and rejects a null payload.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ThirdPartyOrderDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThirdPartyOrderDetailPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("order")

  private val orderAdapter: JsonAdapter<ThirdPartyOrderDetail> =
      moshi.adapter(ThirdPartyOrderDetail::class.java, emptySet(), "order")

  public override fun fromJson(reader: JsonReader): ThirdPartyOrderDetailPayload {
    var order: ThirdPartyOrderDetail? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for the only name in options and -1 for any other, so a repeated
      // "order" key just overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ThirdPartyOrderDetailPayload(
        order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ThirdPartyOrderDetailPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    orderAdapter.toJson(writer, value.order)
    writer.endObject()
  }

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ThirdPartyOrderDetailPayload").append(')')
  }
}
