/*
 * Converts CommissionRecommendMessage to and from JSON with Moshi. It covers the message's own
 * data field plus the type, fallback and control properties it inherits from CustomMessage.
 * fromJson builds the message from data alone, then copies inherited values onto it only for keys
 * that appeared. toJson writes all four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

public class CommissionRecommendMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionRecommendMessage>() {
  /**
   * Indexes 0 to 3 here select the when branches in fromJson, with data first.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<CommissionRecommendData> =
      moshi.adapter(CommissionRecommendData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  public override fun fromJson(reader: JsonReader): CommissionRecommendMessage {
    var data: CommissionRecommendData? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // These flags tell a key given as JSON null apart from a key that was absent, since both leave
    // the matching local null.
    var type_set: Boolean = false
    var fallback_set: Boolean = false
    var control_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = dataAdapter.fromJson(reader)
          if (data == null) {
            // data is the only required field. A JSON null fails here, and an absent key fails
            // after endObject.
            throw Util.unexpectedNull("data_", "data", reader)
          }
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
    if (data == null) {
      throw Util.missingProperty("data_", "data", reader)
    }
    val result = CommissionRecommendMessage(
      data = data
    )
    // An absent key leaves the value the CustomMessage constructor set, while an explicit JSON
    // null overwrites it with null. For example, with no type key, type keeps whatever the
    // constructor gave it.
    if (type_set) result.type = type
    if (fallback_set) result.fallback = fallback
    if (control_set) result.control = control
    return result
  }

  /**
   * Inherited values are written from the instance as they stand, so a message parsed without a
   * type key still emits the constructor's type.
   */
  public override fun toJson(writer: JsonWriter, value_: CommissionRecommendMessage?) {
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

  /**
   * The capacity 48 presizes the builder for GeneratedJsonAdapter(CommissionRecommendMessage).
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CommissionRecommendMessage").append(')')
    }
}
