/*
 * Converts PinMessage to and from a JSON object with Moshi, handing each of its four fields to an
 * adapter for that field's own type. fromJson walks the object's keys once and matches each one by
 * its index in the options list. It gathers the values into locals, then builds the message.
 * toJson writes the same four keys in a fixed order. The only state the two directions share is
 * the adapters built in the constructor.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.ui.chat.custommsg.model.PinMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

/**
 * Reads "data" through the constructor; the inherited type, fallback and control are set after
 * construction, and only when their keys are present.
 */
class PinMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PinMessage>() {
  /**
   * The position of each name here is its branch number in fromJson's when, so reordering this
   * list without renumbering the branches would read values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<PinMsgData> =
      moshi.adapter(PinMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  override fun fromJson(reader: JsonReader): PinMessage {
    var data: PinMsgData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // These flags tell an absent key from one present with null: an explicit null still overwrites
    // the value set at construction, while an absent key leaves it alone.
    var typeSet = false
    var fallbackSet = false
    var controlSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // "data" gets no null check, so a missing or null "data" builds the message with data =
        // null rather than failing.
        0 -> data = dataAdapter.fromJson(reader)
        1 -> {
          type = typeAdapter.fromJson(reader)
          typeSet = true
        }
        2 -> {
          fallback = fallbackAdapter.fromJson(reader)
          fallbackSet = true
        }
        3 -> {
          control = controlAdapter.fromJson(reader)
          controlSet = true
        }
        -1 -> {
          // Unknown keys are skipped, first the name and then its whole value, so extra fields do
          // not stop the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PinMessage(data = data).apply {
      // If a key appears twice, the last value wins, because each branch simply reassigns its
      // local.
      if (typeSet) this.type = type
      if (fallbackSet) this.fallback = fallback
      if (controlSet) this.control = control
    }
  }

  override fun toJson(writer: JsonWriter, value: PinMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written on every call, even when the value is null. A null value is
    // passed on to that field's adapter.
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

  override fun toString(): String = "GeneratedJsonAdapter(PinMessage)"
}
