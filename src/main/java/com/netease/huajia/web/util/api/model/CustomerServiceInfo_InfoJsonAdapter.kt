/*
 * Reads and writes CustomerServiceInfo.Info as a JSON object with a single unread_count key,
 * passing the number to a boxed Int adapter from Moshi. A missing or null unread_count yields an
 * Info whose count is null, and unknown keys are skipped. toJson always writes the key, even when
 * the count is null.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomerServiceInfo_InfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CustomerServiceInfo.Info>() {
  private val options: JsonReader.Options = JsonReader.Options.of("unread_count")

  /**
   * javaObjectType asks Moshi for the boxed Integer adapter, which fits the nullable Int? field,
   * so a JSON null reads as null.
   */
  private val unreadCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "unreadCount")

  override fun fromJson(reader: JsonReader): CustomerServiceInfo.Info {
    var unreadCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> unreadCount = unreadCountAdapter.fromJson(reader)
        -1 -> {
          // Any key other than unread_count is consumed together with its value, so extra server
          // fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomerServiceInfo.Info(
        unreadCount
    )
  }

  override fun toJson(writer: JsonWriter, value_: CustomerServiceInfo.Info?) {
    // Only non-null Info values can be written directly.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unread_count")
    unreadCountAdapter.toJson(writer, value_.unreadCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("CustomerServiceInfo.Info").append(')')
  }
}
