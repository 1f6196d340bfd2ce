/*
 * Reads and writes CustomNotificationInfoPayload.RecentOneMessage as a JSON object holding only
 * the required key unread_count, passing the number itself to the Int adapter taken from the given
 * Moshi instance.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomNotificationInfoPayload_RecentOneMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomNotificationInfoPayload.RecentOneMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("unread_count")

  private val unreadCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unreadCount")

  override fun fromJson(reader: JsonReader): CustomNotificationInfoPayload.RecentOneMessage {
    var unreadCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, so 0 means unread_count and -1 means any
      // other key.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while an absent key fails after
        // the loop with missingProperty. If the key appears twice, the last value wins.
        0 -> unreadCount = unreadCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unreadCount",
              "unread_count", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Extra keys are ignored: {"unread_count":3,"x":[1]} yields unreadCount 3.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomNotificationInfoPayload.RecentOneMessage(
        unreadCount = unreadCount ?: throw Util.missingProperty("unreadCount", "unread_count",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CustomNotificationInfoPayload.RecentOneMessage?)
      {
    // Null is rejected instead of being written as JSON null, so nullable use needs nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unread_count")
    unreadCountAdapter.toJson(writer, value_.unreadCount)
    writer.endObject()
  }

  /**
   * Yields "GeneratedJsonAdapter(CustomNotificationInfoPayload.RecentOneMessage)". The 68 only
   * sets the builder's starting capacity.
   */
  public override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("CustomNotificationInfoPayload.RecentOneMessage")
      append(')')
    }
}
