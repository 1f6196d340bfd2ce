/*
 * Reads and writes RecentOneMessageResp as a JSON object with two keys, recent_msg and
 * unread_count. Each value is passed whole to the adapter Moshi supplies for RecentMessages or for
 * CommunityNotificationUnreadCount. fromJson tolerates any key order and extra keys, but throws
 * when either key is absent or null. toJson emits both keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecentOneMessageRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecentOneMessageResp>() {
  /**
   * Here unread_count maps to CommunityNotificationUnreadCount, not to an Int as it does inside
   * RecentOneMessage.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recent_msg", "unread_count")

  private val recentMessagesAdapter: JsonAdapter<RecentMessages> =
      moshi.adapter(RecentMessages::class.java, emptySet(), "recentMessages")

  private val communityNotificationUnreadCountAdapter: JsonAdapter<CommunityNotificationUnreadCount>
      = moshi.adapter(CommunityNotificationUnreadCount::class.java, emptySet(),
      "communityNotificationUnread")

  override fun fromJson(reader: JsonReader): RecentOneMessageResp {
    reader.beginObject()
    var recentMessages: RecentMessages? = null
    var communityNotificationUnread: CommunityNotificationUnreadCount? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The delegate consumes the whole value for this key, which leaves the reader at the
          // next name.
          recentMessages = recentMessagesAdapter.fromJson(reader)
          if (recentMessages == null) {
            throw Util.unexpectedNull("recentMessages", "recent_msg", reader)
          }
        }
        1 -> {
          communityNotificationUnread = communityNotificationUnreadCountAdapter.fromJson(reader)
          if (communityNotificationUnread == null) {
            throw Util.unexpectedNull("communityNotificationUnread", "unread_count", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName followed by skipValue drops an unknown key together with its value, even when
          // that value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are missing, the error names recent_msg because it is checked first.
    return RecentOneMessageResp(
        recentMessages ?: throw
            Util.missingProperty("recentMessages", "recent_msg", reader),
        communityNotificationUnread ?: throw
            Util.missingProperty("communityNotificationUnread", "unread_count", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RecentOneMessageResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recent_msg")
    recentMessagesAdapter.toJson(writer, value_.recentMessages)
    writer.name("unread_count")
    communityNotificationUnreadCountAdapter.toJson(writer, value_.communityNotificationUnread)
    writer.endObject()
  }

  /**
   * 42 is 21 prefix characters, plus 20 for RecentOneMessageResp, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RecentOneMessageResp").append(')') }
}
