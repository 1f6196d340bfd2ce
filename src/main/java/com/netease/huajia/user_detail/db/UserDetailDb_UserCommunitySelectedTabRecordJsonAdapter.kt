/*
 * Converts one community tab record to and from a JSON object with the keys user_id, tab and
 * last_access_time, using a separate adapter for the string, the CommunityTab value and the long.
 * Reading matches names through a prebuilt options table, stores each value in a nullable local,
 * skips unknown keys and builds the record only after the object closes, throwing if any key is
 * missing. Writing emits the three keys in a fixed order and rejects a null record. This shape is
 * what the community tab list in the key-value store is read and written through.
 */
package com.netease.huajia.user_detail.db

import com.netease.huajia.user_detail.db.UserDetailDb.UserCommunitySelectedTabRecord
import com.netease.huajia.user_detail.model.UserDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetailDb_UserCommunitySelectedTabRecordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserCommunitySelectedTabRecord>() {
  /**
   * Positions 0, 1 and 2 here are the case numbers in fromJson's when, so the order must match
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "tab",
      "last_access_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  /**
   * How a tab value is spelled in JSON is decided by the adapter Moshi supplies for CommunityTab,
   * not here.
   */
  private val tabAdapter: JsonAdapter<UserDetail.CommunityTab> =
      moshi.adapter(UserDetail.CommunityTab::class.java, emptySet(), "tab")

  /**
   * Looked up with the primitive long class, so last_access_time is read and written as a JSON
   * number that must fit in a Long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "lastAccessTsMillis")

  override fun fromJson(reader: JsonReader): UserCommunitySelectedTabRecord {
    var userId: String? = null
    var tab: UserDetail.CommunityTab? = null
    var lastAccessTsMillis: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "user_id", reader)
        1 -> tab = tabAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tab", "tab", reader)
        2 -> lastAccessTsMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "lastAccessTsMillis", "last_access_time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A record with no last_access_time throws missingProperty instead of defaulting to 0, so a
    // record is never built with an invented access time.
    return UserCommunitySelectedTabRecord(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        tab = tab ?: throw Util.missingProperty("tab", "tab", reader),
        lastAccessTsMillis = lastAccessTsMillis ?: throw Util.missingProperty("lastAccessTsMillis",
            "last_access_time", reader)
    )
  }

  /**
   * Writes all three fields every time; a null record throws before anything is written.
   */
  override fun toJson(writer: JsonWriter, value_: UserCommunitySelectedTabRecord?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("tab")
    tabAdapter.toJson(writer, value_.tab)
    writer.name("last_access_time")
    longAdapter.toJson(writer, value_.lastAccessTsMillis)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("UserDetailDb.UserCommunitySelectedTabRecord").append(')')
  }
}
