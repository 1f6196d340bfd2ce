/*
 * Converts ProductOrderPauseCountdownMessage to and from JSON. Only data is a constructor
 * parameter. type, fallback and control are properties inherited from CustomMessage, so fromJson
 * first builds the object from data and then assigns those three. toJson writes all four keys,
 * including the inherited ones. Each value is decoded by its own adapter, fetched from Moshi at
 * construction.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class ProductOrderPauseCountdownMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductOrderPauseCountdownMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<ProductOrderPauseCountdownMsgData> =
      moshi.adapter(ProductOrderPauseCountdownMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMessage {
    var data: ProductOrderPauseCountdownMsgData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // These flags record whether a key appeared at all, because a null local cannot tell an absent
    // key from an explicit JSON null.
    var type_set = false
    var fallback_set = false
    var control_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data is required: a JSON null throws unexpectedNull, and an absent key throws
        // missingProperty after the loop; both errors name the property data_.
        0 -> data = dataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)
        1 -> {
          type_set = true
          type = typeAdapter.fromJson(reader)
        }
        2 -> {
          fallback_set = true
          fallback = fallbackAdapter.fromJson(reader)
        }
        3 -> {
          control_set = true
          control = controlAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductOrderPauseCountdownMessage(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    ).apply {
        if (type_set) {
            this.type = type
        }
        if (fallback_set) {
            this.fallback = fallback
        }
        if (control_set) {
            this.control = control
        }
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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

  /**
   * 55 is the length of the finished string: 21 + 33 + 1.
   */
  override fun toString(): String = buildString(55) {
    append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMessage").append(')') }
}
