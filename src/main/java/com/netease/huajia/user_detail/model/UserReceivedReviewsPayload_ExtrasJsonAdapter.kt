/*
 * Reads and writes UserReceivedReviewsPayload.Extras, an object whose only known key is "cursor".
 * fromJson skips any other names and keeps the last cursor value seen, so an empty object gives
 * Extras(cursor = null). toJson writes the "cursor" key.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserReceivedReviewsPayload_ExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserReceivedReviewsPayload.Extras>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cursor")

  private val cursorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cursor")

  @Suppress("UNCHECKED_CAST")
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("UserReceivedReviewsPayload.Extras").append(')') }

  override fun fromJson(reader: JsonReader): UserReceivedReviewsPayload.Extras {
    var cursor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or a missing "cursor" is accepted, since the field is nullable and no check
        // follows.
        0 -> cursor = cursorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserReceivedReviewsPayload.Extras(
        cursor = cursor
    )
  }

  /**
   * Null input is rejected rather than written; callers that need null must wrap the adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: UserReceivedReviewsPayload.Extras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cursor")
    cursorAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }
}
