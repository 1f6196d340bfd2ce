/*
 * Serializes BuyerDonateOrderMessage as a JSON object with the keys data, type, fallback and
 * control, each handled by its own Moshi adapter resolved in the constructor. Reading requires a
 * non-null data object and builds the message from it. Type, fallback and control are then
 * assigned after construction, and only when their keys were seen. Unknown keys are skipped.
 * Writing always outputs the same four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class BuyerDonateOrderMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BuyerDonateOrderMessage>() {
  /**
   * These names are matched by position: index 0 is data and index 3 is control, as the when
   * branches below expect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<BuyerDonateOrderMsgData> =
      moshi.adapter<BuyerDonateOrderMsgData>(BuyerDonateOrderMsgData::class.java, emptySet(),
      "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
      moshi.adapter<CustomMessage.Fallback>(CustomMessage.Fallback::class.java, emptySet(),
      "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control> =
      moshi.adapter<CustomMessage.Control>(CustomMessage.Control::class.java, emptySet(),
      "control")

  override fun fromJson(reader: JsonReader): BuyerDonateOrderMessage? {
    reader.beginObject()
    var data: BuyerDonateOrderMsgData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // Each flag records that its key was read, even when its value was null; this lets an explicit
    // null replace the constructor's value.
    var type_: Boolean = false
    var fallback_: Boolean = false
    var control_: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Null data is rejected here, and absent data is rejected after endObject, so both cases
        // throw instead of yielding a message.
        0 -> {
          // data_
          data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        }
        1 -> {
          // type
          type = typeAdapter.fromJson(reader)
          type_ = true
        }
        2 -> {
          // fallback
          fallback = fallbackAdapter.fromJson(reader)
          fallback_ = true
        }
        3 -> {
          // control
          control = controlAdapter.fromJson(reader)
          control_ = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BuyerDonateOrderMessage(
      data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
    // Example: a payload containing "fallback":null sets fallback to null, while a payload without
    // that key keeps the constructor's value.
    if (type_) {
      result.type = type
    }
    if (fallback_) {
      result.fallback = fallback
    }
    if (control_) {
      result.control = control
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: BuyerDonateOrderMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The order is fixed: data, type, fallback, control, and all four keys appear even when their
    // values are null.
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value.fallback)
    writer.name("control")
    controlAdapter.toJson(writer, value.control)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("BuyerDonateOrderMessage").append(')') }
}
