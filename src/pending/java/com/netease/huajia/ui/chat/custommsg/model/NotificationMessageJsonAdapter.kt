/*
 * Converts NotificationMessage to and from JSON with Moshi, handing the nested data, type,
 * fallback and control values to their own adapters. The data value is required: fromJson fails if
 * it is missing or null, and passes it to the constructor. The other three are assigned as
 * properties after construction, and only when their key appeared, so an absent key keeps whatever
 * NotificationMessage itself starts with. toJson writes all four keys in the same order as the
 * name table.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationMessageJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", 
      "type", "fallback", "control")

  private val dataAdapter: JsonAdapter<NotificationMsgData> =
      moshi.adapter<NotificationMsgData>(NotificationMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter<CustomMessage.Fallback?>(CustomMessage.Fallback::class.java, emptySet(),
      "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter<CustomMessage.Control?>(CustomMessage.Control::class.java, emptySet(),
      "control")

  public override fun fromJson(reader: JsonReader): NotificationMessage {
    var dataValue: NotificationMsgData? = null
    // Each Set flag records that the key was present, separately from its value, because an
    // explicit JSON null must still overwrite the property while an absent key must not.
    var typeSet = false
    var typeValue: CustomMessageType? = null
    var fallbackSet = false
    var fallbackValue: CustomMessage.Fallback? = null
    var controlSet = false
    var controlValue: CustomMessage.Control? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once, naming the Kotlin property data_ and the JSON key
          // data, before the missing-property check below is reached.
          dataValue = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        1 -> {
          typeValue = typeAdapter.fromJson(reader)
          typeSet = true
        }
        2 -> {
          fallbackValue = fallbackAdapter.fromJson(reader)
          fallbackSet = true
        }
        3 -> {
          controlValue = controlAdapter.fromJson(reader)
          controlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"data":{...},"type":null} builds the object, then sets type to null because
    // typeSet is true, while fallback and control keep their initial values.
    val result = NotificationMessage(
        data = dataValue ?: throw Util.missingProperty("data_", "data", reader)
    )
    if (typeSet) {
      result.type = typeValue
    }
    if (fallbackSet) {
      result.fallback = fallbackValue
    }
    if (controlSet) {
      result.control = controlValue
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: NotificationMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("NotificationMessage").append(')') }
}
