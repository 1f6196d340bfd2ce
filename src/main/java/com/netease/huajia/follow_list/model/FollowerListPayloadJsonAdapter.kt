/*
 * Converts FollowerListPayload to and from a JSON object whose only known key is "followers",
 * handing the list to a Moshi adapter for List<FollowUser>. Reading skips the name and value of
 * every other key. It fails when "followers" is null or absent. Writing rejects a null payload.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FollowerListPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowerListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("followers")

  private val followsAdapter: JsonAdapter<List<FollowUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FollowUser::class.java),
      emptySet(), "follows")

  /**
   * The capacity 41 equals the length of the built string: 21 for "GeneratedJsonAdapter(", 19 for
   * the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FollowerListPayload").append(')') }

  override fun fromJson(reader: JsonReader): FollowerListPayload {
    var follows: List<FollowUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "followers" key overwrites the list read earlier.
        0 -> follows = followsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follows",
            "followers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FollowerListPayload(
        follows = follows ?: throw Util.missingProperty("follows", "followers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FollowerListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("followers")
    followsAdapter.toJson(writer, value_.follows)
    writer.endObject()
  }
}
