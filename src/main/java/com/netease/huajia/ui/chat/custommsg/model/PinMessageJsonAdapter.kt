/*
 * Reads and writes PinMessage JSON with the keys "data" and "type". fromJson records which keys it
 * saw. It builds the object with the plain constructor when "data" was present, or with Kotlin's
 * default-argument constructor when it was not. Only then does it assign "type", because type is
 * not a constructor parameter of PinMessage. toJson writes both keys for every value.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

/**
 * 置顶消息，用于修改消息的置顶状态
 */
class PinMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PinMessage>() {
   private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

   private val pinMsgDataAdapter: JsonAdapter<PinMsgData?> = moshi.adapter(PinMsgData::class.java,
         emptySet(), "data")

   private val customMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
         moshi.adapter<CustomMessageType?>(CustomMessageType::class.java, emptySet(), "type")

   @Volatile
   private var constructorRef: Constructor<PinMessage>? = null

   override fun fromJson(reader: JsonReader): PinMessage {
      var data: PinMsgData? = null
      var type: CustomMessageType? = null
      var typeSet = false
      // Bit mask of constructor parameters to default: a set bit tells the default-argument
      // constructor to use that parameter's default. -1 has every bit set, and reading "data"
      // clears bit 0, which gives -2.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> {
               data = pinMsgDataAdapter.fromJson(reader)
               mask0 = mask0 and -2
            }
            1 -> {
               type = customMessageTypeAdapter.fromJson(reader)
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
      // Example: {"data":{...},"type":...} leaves mask0 at -2, so the plain constructor runs.
      // {"type":...} alone leaves mask0 at -1, so data falls back to its default of null.
      if (mask0 == -2) {
         return PinMessage(
            data = data
         ).apply {
            // The typeSet guard means an absent "type" key keeps whatever type the constructor
            // set. A value that was read, including a null returned by the adapter, replaces it.
            if (typeSet) this.type = type
         }
      } else {
         val localConstructor: Constructor<PinMessage> = this.constructorRef ?:
               PinMessage::class.java.getDeclaredConstructor(PinMsgData::class.java, Int::class.javaPrimitiveType,
                     Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
         // The trailing null fills the DefaultConstructorMarker slot, which only distinguishes
         // this constructor's signature.
         return localConstructor.newInstance(
            data,
            mask0,
            null
         ).apply {
            if (typeSet) this.type = type
         }
      }
   }

   override fun toJson(writer: JsonWriter, value_: PinMessage?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("data")
      pinMsgDataAdapter.toJson(writer, value_.data)
      writer.name("type")
      customMessageTypeAdapter.toJson(writer, value_.type)
      writer.endObject()
   }

   override fun toString(): String = buildString(32) {
         append("GeneratedJsonAdapter(").append("PinMessage").append(')')
   }
}
