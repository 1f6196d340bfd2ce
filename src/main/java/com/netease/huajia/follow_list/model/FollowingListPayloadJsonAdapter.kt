/*
 * Converts FollowingListPayload to and from a JSON object with "followings" and "extra", using
 * Moshi adapters for List<FollowUser> and FollowingExtra. Unlike the list, the extra field is
 * optional: reading accepts it as null or absent and leaves it null. Writing always emits the
 * "extra" key after "followings".
 */
package com.netease.huajia.follow_list.model

import com.netease.huajia.core.model.follow.FollowingExtra
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FollowingListPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowingListPayload>() {
  /**
   * Index 0 maps to "followings" and 1 to "extra"; any unknown key returns -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("followings", "extra")

  private val followsAdapter: JsonAdapter<List<FollowUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FollowUser::class.java),
      emptySet(), "follows")

  private val extraAdapter: JsonAdapter<FollowingExtra> =
      moshi.adapter(FollowingExtra::class.java, emptySet(), "extra")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("FollowingListPayload").append(')') }

  override fun fromJson(reader: JsonReader): FollowingListPayload {
    var follows: List<FollowUser>? = null
    var extra: FollowingExtra? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> follows = followsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("follows",
            "followings", reader)
        // With no null check here, either a JSON null or an absent "extra" leaves extra null in
        // the result.
        1 -> extra = extraAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FollowingListPayload(
        follows = follows ?: throw Util.missingProperty("follows", "followings", reader),
        extra = extra
    )
  }

  override fun toJson(writer: JsonWriter, value_: FollowingListPayload?) {
    // Only the payload itself must be non-null; its extra field, even when null, is passed to
    // extraAdapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("followings")
    followsAdapter.toJson(writer, value_.follows)
    writer.name("extra")
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
