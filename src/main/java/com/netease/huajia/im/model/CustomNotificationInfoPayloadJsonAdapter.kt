package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads the payload object as a whole (it holds no field the app reads) and writes an empty object. */
class CustomNotificationInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CustomNotificationInfoPayload>() {
  override fun toString(): String = "GeneratedJsonAdapter(CustomNotificationInfoPayload)"

  override fun fromJson(reader: JsonReader): CustomNotificationInfoPayload {
    reader.skipValue()
    return CustomNotificationInfoPayload()
  }

  override fun toJson(writer: JsonWriter, value_: CustomNotificationInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
