/*
 * Converts one artwork sort record to and from a JSON object with the string keys user_id and
 * sort_type_id, both handled by one String adapter. Reading matches each name against a prebuilt
 * options table, fills nullable locals, skips unknown keys and builds the record only after the
 * object closes. Writing emits both keys in a fixed order and rejects a null record.
 */
package com.netease.huajia.user_detail.db

import com.netease.huajia.user_detail.db.UserDetailDb.UserArtworkSortRecord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetailDb_UserArtworkSortRecordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserArtworkSortRecord>() {
  /**
   * Each name's position here is the case number used in fromJson's when, so reordering these
   * names changes which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id",
      "sort_type_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  override fun fromJson(reader: JsonReader): UserArtworkSortRecord {
    var userId: String? = null
    var sortTypeId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "user_id", reader)
        1 -> sortTypeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortTypeId",
            "sort_type_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"user_id":"u1","extra":1} skips extra and then throws missingProperty for
    // sortTypeId, while a JSON null for either key fails earlier with unexpectedNull.
    return UserArtworkSortRecord(
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        sortTypeId = sortTypeId ?: throw Util.missingProperty("sortTypeId", "sort_type_id", reader)
    )
  }

  /**
   * A null record throws at once; nothing is written for it.
   */
  override fun toJson(writer: JsonWriter, value_: UserArtworkSortRecord?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("sort_type_id")
    stringAdapter.toJson(writer, value_.sortTypeId)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("UserDetailDb.UserArtworkSortRecord").append(')')
  }
}
