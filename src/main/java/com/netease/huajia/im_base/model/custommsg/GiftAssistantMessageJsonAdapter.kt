/*
 * Serializes GiftAssistantMessage as a JSON object holding the data payload plus the inherited
 * type, fallback and control values, each handled by its own Moshi-provided adapter. fromJson
 * requires data and builds the message from it. It then overwrites the inherited properties only
 * for keys that appeared in the input. toJson always writes the same four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.custommsg.CustomMessage.Control
import com.netease.huajia.im_base.model.custommsg.CustomMessage.Fallback
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class GiftAssistantMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GiftAssistantMessage>() {
  /**
   * The when branches in fromJson rely on these indices, so adding or reordering a name here means
   * updating them too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data",
      "type",
      "fallback",
      "control")

  private val dataAdapter: JsonAdapter<GiftAssistantMsgData> =
      moshi.adapter(GiftAssistantMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<Fallback?> = moshi.adapter(Fallback::class.java,
      emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<Control?> = moshi.adapter(Control::class.java,
      emptySet(), "control")

  override fun toString(): String = "GeneratedJsonAdapter(GiftAssistantMessage)"

  override fun fromJson(reader: JsonReader): GiftAssistantMessage {
    var data_: GiftAssistantMsgData? = null
    var type: CustomMessageType? = null
    var fallback: Fallback? = null
    var control: Control? = null
    // Without these flags an absent key would overwrite the constructor's values with null. With
    // them, only keys that were actually read replace those values, including keys read as an
    // explicit null.
    var type_set: Boolean = false
    var fallback_set: Boolean = false
    var control_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null data value is rejected right away with unexpectedNull, which names both the
          // property and the JSON key.
          data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        }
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
          // Unknown keys, such as a field a newer sender adds, are skipped with their whole value
          // so parsing continues.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the object is closed because data may arrive after type, fallback
    // or control. A missing data key throws missingProperty.
    val result = GiftAssistantMessage(
      data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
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

  override fun toJson(writer: JsonWriter, value_: GiftAssistantMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are emitted in the order data, type, fallback, control, whatever order the input used;
    // null values may be dropped, depending on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value_.fallback)
    writer.name("control")
    controlAdapter.toJson(writer, value_.control)
    writer.endObject()
  }
}
