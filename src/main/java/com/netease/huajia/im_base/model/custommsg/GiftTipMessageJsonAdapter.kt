/*
 * Converts GiftTipMessage to and from JSON with four keys: the required "data" payload plus the
 * "type", "fallback" and "control" fields from CustomMessage. fromJson passes the payload to the
 * constructor. It then copies the other three onto the built object, but only for keys that were
 * present. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class GiftTipMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GiftTipMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<GiftTipMsgData> = moshi.adapter(GiftTipMsgData::class.java,
      emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GiftTipMessage").append(')') }

  override fun fromJson(reader: JsonReader): GiftTipMessage {
    var data: GiftTipMsgData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // These flags tell an absent key apart from one that is present with JSON null. Only a present
    // key may overwrite the value the constructor set.
    var type_set: Boolean = false
    var fallback_set: Boolean = false
    var control_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data is the only required field. A JSON null here fails at once, while a missing key
        // fails after the object is closed.
        0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        1 -> {
          type = typeAdapter.fromJson(reader)
          type_set = true
        }
        2 -> {
          fallback = fallbackAdapter.fromJson(reader)
          fallback_set = true
        }
        3 -> {
          control = controlAdapter.fromJson(reader)
          control_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = GiftTipMessage(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
    // Example: {"data":{}} keeps the GIFT_TIP type passed to CustomMessage, whereas
    // {"data":{},"type":null} replaces it with null.
    if (type_set) {
      result.type = type
    }
    if (fallback_set) {
      result.fallback = fallback
    }
    if (control_set) {
      result.control = control
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: GiftTipMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    // With a writer that does not serialize nulls, a null type, fallback or control drops its key
    // from the output.
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value_.fallback)
    writer.name("control")
    controlAdapter.toJson(writer, value_.control)
    writer.endObject()
  }
}
