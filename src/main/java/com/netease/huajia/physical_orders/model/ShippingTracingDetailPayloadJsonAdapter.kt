/*
 * Converts ShippingTracingDetailPayload to and from a JSON object with the keys shipping_info and
 * address_info. fromJson reads the object once and matches each key by its index in options. It
 * passes each value to the adapter built for that property and builds the payload after the
 * closing brace. toJson writes both keys in the same order.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_base.model.ShippingTracing
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShippingTracingDetailPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShippingTracingDetailPayload>() {
  /**
   * selectName returns a position in this list, so keeping index 0 for shipping_info and index 1
   * for address_info keeps the when branches in fromJson correct.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shipping_info",
      "address_info")

  private val tracingAdapter: JsonAdapter<ShippingTracing?> = moshi.adapter(ShippingTracing::class.java,
      emptySet(), "tracing")

  private val addressAdapter: JsonAdapter<ShippingAddress> = moshi.adapter(ShippingAddress::class.java,
      emptySet(), "address")

  override fun toString(): String = "GeneratedJsonAdapter(ShippingTracingDetailPayload)"

  override fun fromJson(reader: JsonReader): ShippingTracingDetailPayload {
    var tracing: ShippingTracing? = null
    var address: ShippingAddress? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Whatever the tracing adapter returns, null included, is kept, so a JSON null and a
        // missing key both leave tracing null.
        0 -> tracing = tracingAdapter.fromJson(reader)
        // A JSON null for address_info fails here with unexpectedNull. A key that never appears is
        // caught after the loop with missingProperty.
        1 -> address = addressAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("address", "address_info", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value moves the reader to the next key, so unknown keys from the server
          // are ignored instead of breaking parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShippingTracingDetailPayload(
        tracing = tracing,
        address = address ?: throw Util.missingProperty("address", "address_info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ShippingTracingDetailPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shipping_info")
    tracingAdapter.toJson(writer, value.tracing)
    writer.name("address_info")
    addressAdapter.toJson(writer, value.address)
    writer.endObject()
  }
}
