/*
 * Reads and writes IMAvatarFrameListPayload as a JSON object holding one array under
 * user_avatar_pendant_list. The list adapter is requested from Moshi for List<IMAvatarFrameInfo>,
 * so each element goes through whatever adapter Moshi resolves for IMAvatarFrameInfo. Other keys
 * are skipped while reading.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IMAvatarFrameListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<IMAvatarFrameListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_avatar_pendant_list")

  /**
   * The parameterized type carries the element type, so Moshi can resolve an adapter for the
   * IMAvatarFrameInfo entries.
   */
  private val avatarFramesAdapter: JsonAdapter<List<IMAvatarFrameInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IMAvatarFrameInfo::class.java),
      emptySet(), "avatarFrames")

  override fun toString(): String {
    // Capacity 46 is 21 + 24 + 1 characters of the finished string.
    val description = StringBuilder(46).append("GeneratedJsonAdapter(").
        append("IMAvatarFrameListPayload").append(')').toString()
    return description
  }


  override fun fromJson(reader: JsonReader): IMAvatarFrameListPayload {
    var avatarFrames: List<IMAvatarFrameInfo>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null list throws at once, and a missing key throws when the object is built, so no
        // payload is built with a null list.
        0 -> avatarFrames = avatarFramesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarFrames", "user_avatar_pendant_list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IMAvatarFrameListPayload(
        avatarFrames = avatarFrames ?: throw Util.missingProperty("avatarFrames", "user_avatar_pendant_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IMAvatarFrameListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_avatar_pendant_list")
    avatarFramesAdapter.toJson(writer, value_.avatarFrames)
    writer.endObject()
  }
}
