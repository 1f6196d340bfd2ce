/*
 * Converts FollowerListPayloadDM to and from a JSON object with the keys "user_list" and
 * "has_more", using a Moshi list adapter for the users and a primitive boolean adapter for the
 * flag. Reading accepts the keys in any order and fills two nullable locals. The object is built
 * only after the whole JSON object has been consumed. Writing emits both keys in a fixed order and
 * rejects a null payload.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FollowerListPayloadDMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowerListPayloadDM>() {
  /**
   * selectName returns 0 for "user_list", 1 for "has_more" and -1 for any other key, so this order
   * must match the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_list", "has_more")

  private val followsAdapter: JsonAdapter<List<FollowUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FollowUser::class.java),
      emptySet(), "follows")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FollowerListPayloadDM").append(')') }

  override fun fromJson(reader: JsonReader): FollowerListPayloadDM {
    var follows: List<FollowUser>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> follows = followsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follows", "user_list",
            reader)
        1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null has already failed inside the loop through unexpectedNull, while an
    // absent key fails here through missingProperty; a repeated key keeps its last value.
    return FollowerListPayloadDM(
        follows = follows ?: throw Util.missingProperty("follows", "user_list", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FollowerListPayloadDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_list")
    followsAdapter.toJson(writer, value_.follows)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
