/*
 * Reads and writes CommissionOpenMessage JSON, pairing the required "data" object with the "type"
 * property inherited from CustomMessage. fromJson builds the message from data alone and replaces
 * type only if the key appeared. An absent "type" therefore keeps the COMMISSION_OPEN value that
 * the class passes to CustomMessage.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommissionOpenMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionOpenMessage>() {
  /**
   * Index 0 is "data" and index 1 is "type", matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val dataAdapter: JsonAdapter<CommissionOpenMsgData> =
      moshi.adapter(CommissionOpenMsgData::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): CommissionOpenMessage {
    var data_: CommissionOpenMsgData? = null
    var type_: CustomMessageType? = null
    // This flag records whether the key was present. An explicit JSON null for "type" still sets
    // it, so that null replaces the default, while a missing key leaves the default in place.
    var typeSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data_ = dataAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("data_", "data", reader)

        1 -> {
          type_ = typeAdapter.fromJson(reader)
          typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor runs first because type is not a constructor parameter: it is a var on
    // CustomMessage, assigned afterwards.
    val result_: CommissionOpenMessage = CommissionOpenMessage(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
    if (typeSet) {
      result_.type = type_
    }
    return result_
  }

  /**
   * A null value throws. Otherwise "data" is written first and then the current type.
   */
  override fun toJson(writer: JsonWriter, value_: CommissionOpenMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("CommissionOpenMessage").append(')')
  }
}
