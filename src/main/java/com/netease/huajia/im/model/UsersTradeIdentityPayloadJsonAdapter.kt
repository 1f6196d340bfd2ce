package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads the payload object as a whole (it holds no field the app reads) and writes an empty object. */
class UsersTradeIdentityPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UsersTradeIdentityPayload>() {
  override fun toString(): String = "GeneratedJsonAdapter(UsersTradeIdentityPayload)"

  override fun fromJson(reader: JsonReader): UsersTradeIdentityPayload {
    reader.skipValue()
    return UsersTradeIdentityPayload()
  }

  override fun toJson(writer: JsonWriter, value_: UsersTradeIdentityPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
