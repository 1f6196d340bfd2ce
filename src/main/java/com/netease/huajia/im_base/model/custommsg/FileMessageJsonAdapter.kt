/*
 * Converts FileMessage to and from a JSON object with the keys data, type, fallback and control,
 * passing each value to an adapter obtained from the Moshi instance. Reading collects all four
 * values first, builds the message from data alone, and then assigns type, fallback and control
 * only for keys that actually appeared. Writing emits all four keys in a fixed order. Each
 * delegate adapter is looked up once, at construction, and reused on every call.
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

class FileMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FileMessage>() {
  /**
   * The position of each name in this list is the index selectName returns, so the numbered
   * branches in fromJson must stay in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data",
      "type",
      "fallback",
      "control")

  private val dataAdapter: JsonAdapter<FileMsgData> = moshi.adapter(FileMsgData::class.java,
      emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<Fallback?> = moshi.adapter(Fallback::class.java,
      emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<Control?> = moshi.adapter(Control::class.java,
      emptySet(), "control")

  override fun toString(): String = "GeneratedJsonAdapter(FileMessage)"

  override fun fromJson(reader: JsonReader): FileMessage {
    var data_: FileMsgData? = null
    var type: CustomMessageType? = null
    var fallback: Fallback? = null
    var control: Control? = null
    // These flags separate an explicit JSON null from an absent key: {"type": null} sets type to
    // null, while leaving type out keeps whatever value the constructor gave.
    var type_set: Boolean = false
    var fallback_set: Boolean = false
    var control_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The data value may not be null; a JSON null throws here instead of reaching the
          // constructor's non-null parameter.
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
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing data key throws only after the whole object has been read. If a key repeats, the
    // last value read wins.
    val result = FileMessage(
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

  override fun toJson(writer: JsonWriter, value_: FileMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether those nulls appear in the output
    // depends on the writer's serializeNulls setting.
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
