/*
 * Converts FollowingListPayloadDM to and from a JSON object with the keys "artist_list" and
 * "has_more". The users go through a Moshi adapter for List<FollowUser> and the flag through a
 * primitive boolean adapter. Reading accepts the keys in any order, skips unknown ones and
 * collects the values in nullable locals until endObject. Writing emits "artist_list" and then
 * "has_more", and throws on a null payload.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FollowingListPayloadDMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowingListPayloadDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "has_more")

  private val followsAdapter: JsonAdapter<List<FollowUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FollowUser::class.java),
      emptySet(), "follows")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  /**
   * The capacity 44 matches the result: 21 characters for "GeneratedJsonAdapter(", 22 for
   * "FollowingListPayloadDM" and 1 for ")".
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FollowingListPayloadDM").append(')') }

  override fun fromJson(reader: JsonReader): FollowingListPayloadDM {
    var follows: List<FollowUser>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> follows = followsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follows",
            "artist_list", reader)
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
    // Both fields are required. A missing key throws missingProperty here, after endObject, while
    // a present JSON null was already rejected inside the loop.
    return FollowingListPayloadDM(
        follows = follows ?: throw Util.missingProperty("follows", "artist_list", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FollowingListPayloadDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    followsAdapter.toJson(writer, value_.follows)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
