/*
 * Converts ParsedCustomMessage to and from JSON by looking only at the "type" key. fromJson walks
 * the object, hands the "type" value to the CustomMessageType adapter and skips every other entry,
 * so any custom message body can be read just to learn its kind. toJson writes back an object that
 * holds only that key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

/**
 * 自定义消息，序列化时只解析消息类型
 */
class ParsedCustomMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ParsedCustomMessage>() {
   /**
    * selectName returns an index into these names, so 0 means "type" and -1 means any other key.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("type")
   private val customMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
         moshi.adapter<CustomMessageType?>(
      CustomMessageType::class.java, emptySet(), "type")

   override fun fromJson(reader: JsonReader): ParsedCustomMessage {
      // Stays null when the object has no "type" key; if the key repeats, the last value read
      // wins.
      var type: CustomMessageType? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> type = customMessageTypeAdapter.fromJson(reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      return ParsedCustomMessage(
         type = type
      )
   }

   override fun toJson(writer: JsonWriter, value_: ParsedCustomMessage?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("type")
      customMessageTypeAdapter.toJson(writer, value_.type)
      writer.endObject()
   }

   /**
    * The capacity of 41 equals the length of the built string: 21 + 19 + 1 characters.
    */
   override fun toString(): String = buildString(41) {
         append("GeneratedJsonAdapter(").append("ParsedCustomMessage").append(')')
   }
}
