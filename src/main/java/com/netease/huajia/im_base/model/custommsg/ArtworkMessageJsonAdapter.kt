/*
 * Converts ArtworkMessage to and from a JSON object with the keys data, type, fallback and
 * control, handing each value to a Moshi adapter that is looked up once, at construction. Reading
 * builds the message from data alone. It then copies type, fallback and control onto the message
 * only if their keys appeared, so absent keys keep the values the constructor set. Writing emits
 * all four keys every time, whatever was present when the message was read.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class ArtworkMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArtworkMessage>() {
  /**
   * Option indexes 0 to 3 select the branches in fromJson, so reordering these names would send
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<ArtworkMsgData> = moshi.adapter<ArtworkMsgData>(
      ArtworkMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
      moshi.adapter<CustomMessage.Fallback>(CustomMessage.Fallback::class.java, emptySet(),
      "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control> =
      moshi.adapter<CustomMessage.Control>(CustomMessage.Control::class.java, emptySet(),
      "control")

  override fun fromJson(reader: JsonReader): ArtworkMessage? {
    reader.beginObject()
    var data: ArtworkMsgData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // Presence flags tell a key sent as JSON null apart from a key that never appeared; only a key
    // that appeared overwrites the constructor's value.
    var type_: Boolean = false
    var fallback_: Boolean = false
    var control_: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null under data throws at once, while a missing data key throws only after
        // the whole object has been read.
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
    val result = ArtworkMessage(
      data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
    // Example: {"data":{…},"type":null} sets type to null, whereas leaving out type keeps the
    // value passed by the constructor.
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

  override fun toJson(writer: JsonWriter, value: ArtworkMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the fixed order data, type, fallback, control.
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

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ArtworkMessage").append(')') }
}
