/*
 * Converts RecentOneMessage to and from a JSON object with the keys content, status, id,
 * unread_count and add_time, using Moshi's String, Int and Long adapters. fromJson matches each
 * key by its position in options and holds each value in a nullable local. It builds the object
 * only after the closing brace, so keys may come in any order. toJson always writes all five keys
 * in one fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecentOneMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecentOneMessage>() {
  /**
   * Index order here must match the when branches in fromJson; for example unread_count is index
   * 3, so it lands in branch 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "status", "id",
      "unread_count", "add_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * This one Int adapter is shared by status, id and unread_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "status")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "time")

  override fun fromJson(reader: JsonReader): RecentOneMessage {
    reader.beginObject()
    var content: String? = null
    var status: Int? = null
    var id: Int? = null
    var unreadCount: Int? = null
    var time: Long? = null
    // A repeated key overwrites the earlier value, while a JSON null for any known key throws at
    // once rather than waiting for the missing-key check.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = stringAdapter.fromJson(reader)
          if (content == null) {
            throw Util.unexpectedNull("content", "content", reader)
          }
        }
        1 -> {
          status = intAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
        2 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        3 -> {
          unreadCount = intAdapter.fromJson(reader)
          if (unreadCount == null) {
            throw Util.unexpectedNull("unreadCount", "unread_count", reader)
          }
        }
        4 -> {
          time = longAdapter.fromJson(reader)
          if (time == null) {
            throw Util.unexpectedNull("time", "add_time", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 without consuming the name, so skipName has to run before
          // skipValue discards the unrecognised value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the five keys missing from the object throws here, and the error names both the
    // Kotlin property and its JSON key.
    return RecentOneMessage(
        content ?: throw Util.missingProperty("content", "content", reader),
        status ?: throw Util.missingProperty("status", "status", reader),
        id ?: throw Util.missingProperty("id", "id", reader),
        unreadCount ?: throw Util.missingProperty("unreadCount", "unread_count", reader),
        time ?: throw Util.missingProperty("time", "add_time", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RecentOneMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unreadCount)
    writer.name("add_time")
    longAdapter.toJson(writer, value_.time)
    writer.endObject()
  }

  /**
   * 38 is the exact length of the result: 21 characters of prefix, 16 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RecentOneMessage").append(')') }
}
