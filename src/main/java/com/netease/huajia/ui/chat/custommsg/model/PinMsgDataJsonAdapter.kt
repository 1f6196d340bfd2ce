/*
 * Maps PinMsgData to and from JSON, with msgId under "msg_id" and pinStatus under "pin_status".
 * fromJson collects both into nullable locals, skips unknown keys, and then requires both, so a
 * returned value always has a non-null id and status. toJson writes both keys in that order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<PinMsgData>() {
   private val options: JsonReader.Options = JsonReader.Options.of("msg_id", "pin_status")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
         "msgId")

   private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
         emptySet(), "pinStatus")

   override fun fromJson(reader: JsonReader): PinMsgData {
      // Nullable locals let the code tell a missing key apart from a value that was read once the
      // loop ends.
      var msgId: String? = null
      var pinStatus: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            // A JSON null fails here at once with unexpectedNull, which names both the property
            // and the JSON key, before the missing-key check is reached.
            0 -> msgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgId", "msg_id",
                  reader)
            1 -> pinStatus = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinStatus",
                  "pin_status", reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Example: {"msg_id":"a"} ends the loop with pinStatus null, so missingProperty is thrown
      // for pin_status. When both keys are missing, msg_id is reported first.
      return PinMsgData(
         msgId = msgId ?: throw Util.missingProperty("msgId", "msg_id", reader),
         pinStatus = pinStatus ?: throw Util.missingProperty("pinStatus", "pin_status", reader)
      )
   }

   override fun toJson(writer: JsonWriter, value_: PinMsgData?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("msg_id")
      stringAdapter.toJson(writer, value_.msgId)
      writer.name("pin_status")
      booleanAdapter.toJson(writer, value_.pinStatus)
      writer.endObject()
   }

   override fun toString(): String = buildString(32) {
         append("GeneratedJsonAdapter(").append("PinMsgData").append(')')
   }
}
